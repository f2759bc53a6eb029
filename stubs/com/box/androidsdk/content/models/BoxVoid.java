// Stand-in for the Box SDK class BoxVoid, working on a local folder: the result of a request with no body.
package com.box.androidsdk.content.models;

public class BoxVoid {
}

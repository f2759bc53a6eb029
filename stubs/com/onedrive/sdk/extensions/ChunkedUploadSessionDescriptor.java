// Stand-in for the OneDrive SDK class ChunkedUploadSessionDescriptor, working on a local folder.
package com.onedrive.sdk.extensions;

public class ChunkedUploadSessionDescriptor {
}

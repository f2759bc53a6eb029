// Stand-in for the OneDrive SDK class BaseItem, working on a local folder: the fields of an item
// (a file or folder below the account folder) that this app reads, with their facets.
package com.onedrive.sdk.generated;

import com.onedrive.sdk.extensions.Folder;
import com.onedrive.sdk.extensions.ItemCollectionPage;
import com.onedrive.sdk.extensions.ItemReference;

import com.google.gson.JsonObject;

import java.util.Calendar;

public class BaseItem {
    public String id;
    public String name;
    public Long size;
    public Calendar lastModifiedDateTime;
    public Folder folder;
    public File file;
    /**
     * OneDriveClient.itemOf never fills image, photo, location, openWith or deleted, so they stay
     * null for local items, whereas the service sets them where they apply.
     */
    public Image image;
    public Photo photo;
    public Location location;
    public OpenWithSet openWith;
    public IdentitySet createdBy;
    public Deleted deleted;
    public ItemReference parentReference;
    public ItemCollectionPage children;
    /** The item as the service sent it, with annotations such as "@content.downloadUrl". */
    public JsonObject rawObject;

    public JsonObject getRawObject() {
        return rawObject;
    }

    public static class File {
        public String mimeType;
    }

    public static class Image {
        public Integer width;
        public Integer height;
    }

    public static class Photo {
        public Calendar takenDateTime;
        public String cameraMake;
        public String cameraModel;
        public Double fNumber;
        public Double focalLength;
        public Double exposureNumerator;
        public Double exposureDenominator;
        public Integer iso;
    }

    public static class Location {
        public Double latitude;
        public Double longitude;
        public Double altitude;
    }

    public static class OpenWithApp {
        public String viewUrl;
    }

    public static class OpenWithSet {
        public OpenWithApp web;
    }

    public static class Identity {
        public String displayName;
    }

    public static class IdentitySet {
        public Identity user;
    }

    public static class Deleted {
    }
}

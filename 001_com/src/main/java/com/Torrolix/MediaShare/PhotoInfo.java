/*
 * Holds one image row's fields while GetPhoto copies them into a map.
 */
package com.Torrolix.MediaShare;

 class PhotoInfo {
       int thumbId;
   	String filePath;
   	String title;
   	String size;
       String mimeType;
}

/*
 * Names each kind of downloadable media by a lowercase string. A type can be parsed from that
 * string and is printed back as the same string.
 */
package com.prirato.strategy.base.task;

import android.text.TextUtils;

public enum MediaType {
   APP("app"), PIC("pic"), VIDEO("video"), FILE("file");

   public String value;

   MediaType(String value) {
      this.value = value;
   }

   public static MediaType fromValue(String str) {
      if (!TextUtils.isEmpty(str)) {
         MediaType[] mediaTypes = values();
         for (MediaType mediaType : mediaTypes) {
            // The input is lowercased before the comparison, so "VIDEO" matches VIDEO; an empty or
            // unmatched string falls through to null.
            if (mediaType.value.equals(str.toLowerCase())) {
               return mediaType;
            }
         }
      }
      return null;
   }

   /** The folder downloads of this type are kept in: its name. */
   public String getFolder() {
      return value;
   }

   public String toString() {
      return value;
   }
}

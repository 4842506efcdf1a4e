/*
 * Turns a media type into a display label. Only APP has a string resource; any other type yields
 * id 0 and therefore an empty label.
 */
package com.prirato.strategy.base.state;

import android.content.Context;

import com.prirato.strategy.base.task.MediaType;
import com.brivatix.R;

public final class MediaTypeNames {
   public static int getLabelResId(MediaType mediaType) {
      switch (mediaType) {
         case APP:
            return R.string.common_content_apps;
         default:
      }
      return 0;
   }

   public static String getLabel(Context ctx, MediaType mediaType) {
      int resId = getLabelResId(mediaType);
      return resId > 0 ? ctx.getString(resId) : "";
   }
}

package com.belvatro.android.youyun.service.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * This is the helper class used to get resource id.
 * 
 */
public final class YouYunResourceHelper {

  /**
   * Prevent the constructor to be called.
   * 
   */
  private YouYunResourceHelper() {

  }

  /**
   * Get the resource id by given resource name in given context.
   * @param context a android context.
   * @param resName resource name.
   * @return Resource id.
   */
  public static int getId(Context context, String resName) {
    int id = 0;
    if (resName != null) {
      // The first segment is ignored: "R.layout.main" gives type "layout" and name "main". A third
      // segment keeps any further dots.
      String[] reIds = resName.split("\\.", 3);
      if (reIds.length == 3) {
        Resources res = context.getResources();
        String defPackage = context.getPackageName();
        id = res.getIdentifier(reIds[2], reIds[1], defPackage);
      }
    }
    // Returns 0 for null, for fewer than three segments, or when getIdentifier finds no match.
    return id;
  }
}

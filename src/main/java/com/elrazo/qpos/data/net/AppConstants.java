/*
 * Copies QPosApplication.appKey once, when this class first initializes; later reassignments of
 * that field are not seen here.
 */
package com.elrazo.qpos.data.net;

import com.elrazo.flutter_zft.QPosApplication;

public class AppConstants {
    public static String appKey = QPosApplication.appKey;
}

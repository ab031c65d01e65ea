/*
 * Scales a signature bitmap, compresses it to JPEG in memory and writes it to a file under
 * external storage, returning the path or null on IOException.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureSaver {

    public static String saveSignature(Context context, Bitmap bitmap, final String merchantNo) {
        String path = null;
        ByteArrayOutputStream fos = null;
        try {
            // Scales the bitmap through BitmapScaler with 60.0 and 30.0 before saving.
            Bitmap smallBitmap = BitmapScaler.scaleBitmap(bitmap, 60.0, 30.0);

            //保存到本地
            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            Logger2.logDebug("sdCardPath = " + sdCardPath);
            String destinationPath = null;
            File file = new File(sdCardPath);
            // Picks the first non-hidden directory in the order File.list returns and uses its
            // myImage subfolder. If the root lists nothing or has no such directory, the fallback
            // is the app package name's image folder.
            String[] direList = file.list();
            if (direList != null && direList.length > 0) {
                Logger2.logDebug("direList length=" + direList.length);
                for (String fileStr : direList) {
                    Logger2.logDebug("===" + sdCardPath + "\\" + fileStr);
                    File childFile = new File(sdCardPath + "//" + fileStr);
                    Logger2.logDebug("==" + sdCardPath + "//" + fileStr);
                    if (childFile.isDirectory() & !childFile.isHidden()) {
                        //最终目录
                        destinationPath = sdCardPath + "/" + fileStr + "/myImage/";
                        break;
                    }
                }
            } else {
                destinationPath = sdCardPath + "/" + ParamsEncryptor.getAppPackageName(context) + "/image/";
            }
            if (destinationPath == null) {
                destinationPath = sdCardPath + "/" + ParamsEncryptor.getAppPackageName(context) + "/image/";
            }
            assert destinationPath != null;
            new File(destinationPath).mkdirs();
            // One file per merchant number, so a new signature for the same merchant overwrites
            // the old file.
            path = destinationPath + merchantNo + "_signname.jpg";

            Logger2.logDebug("_path==" + path);
            fos = new ByteArrayOutputStream();
            // Quality 50 JPEG is written to a memory buffer first, then copied to the file in one
            // write.
            smallBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            byte[] byteArray = fos.toByteArray();
            File f = new File(path);
            Logger2.logDebug("file=" + f);
            if (byteArray != null) {
                try (FileOutputStream out = new FileOutputStream(f)) {
                    out.write(byteArray);
                }
            }
            fos.close();
            return path;
        } catch (IOException e) {
            Logger2.logDebug("create signname error==" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}

/*
 * Reads and writes whole strings as private files in the app's internal files directory, one file
 * per name. Reads return null when there is no context, no file or an I/O error, and writes do
 * nothing on null input or context. Both directions use the platform default charset, so a string
 * written here is read back with the same encoding.
 */
package com.dravevia.vpnhotspot.ftCoreService.manager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VPNLocalStore {

    private Context context;

    public VPNLocalStore(Context context) {
        this.context = context;
    }

    public String getLocalData(String fileName) {

        return getVPNLocalData(fileName);

    }

    public void storeLocalData(String string, String fileName) {

        saveDataToFileName(string, fileName);

    }

    private String getVPNLocalData(String fileName) {

        String localData = null;

        if (context == null)
            return localData;

        try {

            String path = context.getFilesDir().getAbsolutePath() + "/" + fileName;

            File localFile = new File(path);
            // Checking first turns a missing file into a plain null instead of a printed
            // FileNotFoundException.
            if (!localFile.exists()) {
                return null;
            }

            FileInputStream localIs = context.openFileInput(fileName);
            if (localIs != null) {

                ByteArrayOutputStream builder = new ByteArrayOutputStream();

                byte[] buff = new byte[1024];

                // Reads in 1 KB chunks until read returns -1, so a file of any size is collected
                // whole.
                while (true) {

                    int size = localIs.read(buff);
                    if (size == -1)
                        break;

                    builder.write(buff, 0, size);
                }
                localIs.close();
                localData = builder.toString();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return localData;

    }

    private void saveDataToFileName(String string, String fileName) {

        if (string == null || fileName == null || context == null)
            return;

        try {

            // MODE_PRIVATE replaces any existing content rather than appending, so each store
            // overwrites the previous file.
            FileOutputStream localOs = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            localOs.write(string.getBytes());
            localOs.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}

/*
 * Streams an HTTP response body into a file under a given directory and name, and returns that
 * file as the callback's parsed result. The body is read in 2048-byte chunks and written as it
 * arrives. When the server reports a length, progress is posted through the OkHttpUtils delivery
 * executor after each chunk.
 */
package com.quamelor.battery.net.callback;

import com.quamelor.battery.net.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response,id);
    }
    /**
     * The directory is created if it is missing, and an existing file with the same name is
     * overwritten. If the stream fails midway, the IOException propagates after cleanup and a
     * partly written file stays on disk.
     */
    public File saveFile(Response response , int id  ) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            long sum = 0;
            // contentLength() is -1 when the server sends no length; no progress is reported then.
            final long total = response.body().contentLength();

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                // The running total goes into a new final local so the posted Runnable sees this
                // chunk's value. For example, with total 4096, the first 2048-byte chunk reports
                // 0.5.
                final long finalSum = sum + len;
                fos.write(buf, 0, len);

                if (total > 0) OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total, total, id);
                    }
                });
                sum = finalSum;
            }
            fos.flush();
            return file;

        } finally {
            // Close errors are swallowed so they cannot replace the result or the original
            // exception. The output stream is closed in its own try, so a failure above still lets
            // the file handle close.
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }

        }
    }
}

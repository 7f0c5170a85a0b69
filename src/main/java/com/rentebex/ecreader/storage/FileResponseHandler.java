/*
 * Writes the body of an HTTP response to a fixed file and reports success as a Boolean;
 * handleResponse just delegates to saveResponse.
 */
package com.rentebex.ecreader.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

class FileResponseHandler implements ResponseHandler<Boolean> {
    private final File file;

    FileResponseHandler(File file) {
        this.file = file;
    }

    public Boolean saveResponse(HttpResponse response) {
        InputStream in = null;
        OutputStream out = null;

        // A non-200 status or a missing entity returns false before the existing file is touched.
        if(response.getStatusLine().getStatusCode() != 200)
            return false;

        HttpEntity entity = response.getEntity();
        if(null == entity)
            return false;

        try {
            // An existing file is deleted only once a body is known to be there; the body is then
            // streamed over in 1 KB chunks.
            if(file.exists())
                file.delete();

            in = entity.getContent();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;

            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
            out.flush();
            return true;
        } catch ( Exception e) {
            // Any exception while copying makes the method return false.
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on every path, the output first; close errors are printed,
            // not thrown.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Boolean handleResponse(HttpResponse response) {
        return saveResponse(response);
    }
}

/*
 * Unpacks a downloaded dictionary archive and checks the result before use. doInBackground
 * extracts item.filePath into downDictsDir and, if that works, passes the file at path with
 * nd_code to DictFileManager.verify. onPostExecute acts on that Boolean on the UI thread. Success
 * sets the state to 4 and, for six fixed dictionary codes, reloads the matching loader from the
 * application. Failure deletes the archive and the s, w and c companions of path, then returns the
 * state to 0.
 */
package com.rentebex.dict.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.android.application.AppDirs;
import com.rentebex.dict.data.file.ExtraDict;
import com.rentebex.dict.data.file.DictFileManager;
import com.rentebex.dict.data.file.LicenseDict;
import com.rentebex.dict.data.file.SettingsDict;
import com.rentebex.dict.data.file.SyncDict;
import com.rentebex.dict.data.file.UpdaterDict;
import com.rentebex.dict.data.file.SentenceLibrary;
import com.rentebex.dict.model.ResourceItem;
import com.util.StringUtils;
import com.util.ZipExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class NetLibUnzipTask extends AsyncTask {
    final NetLibActivity activity;
    private final ResourceItem item;
    /**
     * Names the unpacked file that is verified. onPostExecute deletes it whatever the outcome.
     */
    private final String path;

    NetLibUnzipTask(NetLibActivity netlibactivity, ResourceItem resourceitem, String path)
    {
        super();
        activity = netlibactivity;
        item = resourceitem;
        this.path = path;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // A failed extraction returns false at once and skips verification, so onPostExecute takes
        // the failure branch.
        boolean unzipped = ZipExtractor.unzip(item.filePath, AppDirs.downDictsDir);
        if (!unzipped)
        {
            return Boolean.valueOf(unzipped);
        }
        // the unpacked file is read back and handed over together with the dictionary code
        Boolean verified;
        FileInputStream fileinputstream = null;
        try
        {
            fileinputstream = new FileInputStream(path);
            // verify's result is returned as it is. Only a missing file replaces it with false.
            verified = DictFileManager.verify(fileinputstream, item.nd_code);
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
            verified = Boolean.valueOf(false);
        }
        finally
        {
            // The close in finally runs whether verify returns or throws. A close error is only
            // logged and leaves verified unchanged.
            if (fileinputstream != null)
            {
                try
                {
                    fileinputstream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            }
        }
        return verified;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        (new File(path)).delete();
        if (((Boolean)obj).booleanValue())
        {
            // State 4 is saved before any reload, and a loader failure below does not undo it.
            item.state = 4;
            activity.netDictDao.updateState(item.nd_id, item.state);
            Toast.makeText(activity.context, "\u89e3\u538b\u6210\u529f", Toast.LENGTH_SHORT).show();
            // Any exception thrown by a loader is caught and ignored, so the adapter refresh at
            // the end still runs.
            try
            {
                // Each fixed nd_code selects one loader from activity.app, and obj is reused to
                // hold it. A null loader is skipped, and codes outside these six cause no reload.
                if (StringUtils.isEqual(item.nd_code, "8EAAA88D-96E6-E0B2-78ED-FEC134270C42"))
                {
                    obj = activity.app.getDictUpdater();
                    if (null != obj)
                    {
                        ((UpdaterDict) (obj)).load();
                    }
                } else
                if (StringUtils.isEqual(item.nd_code, "3CC2C276-9346-CDBB-8387-AA355D7B1B3A"))
                {
                    obj = activity.app.getDictSync();
                    if (null != obj)
                    {
                        ((SyncDict) (obj)).load();
                    }
                } else
                if (StringUtils.isEqual(item.nd_code, "D8822D57-9E34-B9E4-C35B-85D05284D810"))
                {
                    obj = activity.app.getDictSettings();
                    if (null != obj)
                    {
                        ((SettingsDict) (obj)).load();
                    }
                } else
                if (StringUtils.isEqual(item.nd_code, "7C6A0641-8142-9626-B820-0C2A0CF0670E"))
                {
                    obj = activity.app.getSentenceLibrary();
                    if (null != obj)
                    {
                        ((SentenceLibrary) (obj)).load();
                    }
                } else
                if (StringUtils.isEqual(item.nd_code, "3A5B2D17-E39A-20AC-E0A5-7DADA2575244"))
                {
                    obj = activity.app.getDictLicense();
                    if (null != obj)
                    {
                        ((LicenseDict) (obj)).load();
                    }
                } else
                if (StringUtils.isEqual(item.nd_code, "9796F9A3-364A-5EAF-41C3-39AB686E1342"))
                {
                    obj = activity.app.getDictExtra();
                    if (null != obj)
                    {
                        ((ExtraDict) (obj)).load();
                    }
                }
            }
            catch (Exception exception) { }
        } else
        {
            (new File(item.filePath)).delete();
            (new File((new StringBuilder(String.valueOf(path))).append("s").toString())).delete();
            (new File((new StringBuilder(String.valueOf(path))).append("w").toString())).delete();
            (new File((new StringBuilder(String.valueOf(path))).append("c").toString())).delete();
            // The archive and the three path-based files are deleted before the state goes back to
            // 0. For example, path ".../abc" loses ".../abcs", ".../abcw" and ".../abcc".
            item.state = 0;
            activity.netDictDao.updateState(item.nd_id, item.state);
            Toast.makeText(activity.context, "\u89e3\u538b\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
        // Both branches end here, so the row shows the new state either way.
        activity.adapter.notifyDataSetChanged();
    }
}

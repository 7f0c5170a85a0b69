/*
 * Measures how many bytes a file or a directory tree holds.
 */
package com.util;

import java.io.File;
import java.io.FileInputStream;

/**
 * 文件工具类
 */
public class FileUtil
{

    public FileUtil()
    {
    }

    /**
     * A missing path counts as 0. A file's size is the available() count of a freshly opened
     * stream, which stays 0 if opening fails, and a directory sums its children recursively.
     */
    public static long totalSize(File f)
    {
        long size = 0L;
        if(f.exists())
            if(!f.isDirectory())
            {
                FileInputStream fis = null;
                try
                {
                    fis = new FileInputStream(f);
                    size = fis.available();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Closes the stream whether or not reading the count succeeded.
                    if(fis != null)
                        try
                        {
                            fis.close();
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                }
            } else
            {
                File children[] = f.listFiles();
                for(int i = 0; i < children.length; i++)
                    size += totalSize(children[i]);

            }
        return size;
    }
}

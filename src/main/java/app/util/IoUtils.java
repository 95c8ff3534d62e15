package app.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

/* Stream helpers: closing without throwing, and the CRC32 of a file. */
public class IoUtils
{
    public static void close(Closeable c)
    {
        closeQuietly(c);
    }

    public static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        }
        catch (IOException e)
        {
        }
    }

    public static void closeInput(InputStream in)
    {
        closeQuietly(in);
    }

    public static void closeOutput(OutputStream out)
    {
        closeQuietly(out);
    }

    public static void closeZip(ZipFile zip)
    {
        closeQuietly(zip);
    }

    public static long computeCrc(File file) throws IOException
    {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        InputStream in = new FileInputStream(file);
        try
        {
            int n;
            while ((n = in.read(buffer)) > 0)
                crc.update(buffer, 0, n);
        }
        finally
        {
            in.close();
        }
        return crc.getValue();
    }
}

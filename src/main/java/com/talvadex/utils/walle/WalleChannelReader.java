package com.talvadex.utils.walle;

import android.app.Application;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the channel written into the installed APK's signing block: a JSON value under ID
 * 0x71777777 whose "channel" names it.
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * The channel of the current application's APK, null when it has none.
     */
    public static String getChannel() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            String json = readChannelBlock(app.getApplicationInfo().sourceDir);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The value stored under the channel ID in the APK Signing Block, which ends right before the
     * central directory; null when there is none.
     */
    private static String readChannelBlock(String apkPath) throws IOException {
        RandomAccessFile apk = new RandomAccessFile(apkPath, "r");
        try {
            long centralDirOffset = -1;
            // End of central directory: 22 bytes plus a comment of up to 65535 bytes.
            for (long eocd = apk.length() - 22; eocd >= 0 && eocd >= apk.length() - 22 - 65535; eocd--) {
                if (read(apk, eocd, 4).getInt() == 0x06054b50) {
                    centralDirOffset = read(apk, eocd + 16, 4).getInt() & 0xffffffffL;
                    break;
                }
            }
            if (centralDirOffset < 24) {
                return null;
            }
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            long blockSize = footer.getLong();
            if (!SIG_BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, "US-ASCII"))
                    || blockSize < 24 || blockSize + 8 > centralDirOffset) {
                return null;
            }
            // Pairs of (8-byte length, 4-byte ID, value) between the leading size and the footer.
            ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(pairs.array(), pairs.position(), (int) length - 4, "UTF-8");
                }
                pairs.position(pairs.position() + (int) length - 4);
            }
            return null;
        } finally {
            apk.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}

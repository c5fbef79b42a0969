/*
 * Tests ChannelUtil's two sources. One is a channel read from the signing block of the installed
 * APK. The other is the stored account values in a ".Crate" file of key=value lines in external
 * storage. installApk builds a one-entry zip in memory and, when a value is given, splices a
 * signing block in front of the central directory. It then points the application's sourceDir at
 * the result.
 */
package com.talvadex.utils;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

    /** An installed APK of one entry, with a signing block holding the given ID and value, or none. */
    private static void installApk(int blockId, String value) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        byte[] bytes = zip.toByteArray();
        ByteBuffer eocd = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The zip has no comment, so its 22-byte end record closes the file and the central
        // directory offset sits at length - 6.
        int centralDir = eocd.getInt(bytes.length - 6);
        byte[] block = new byte[0];
        if (value != null) {
            byte[] content = value.getBytes("UTF-8");
            // The block is an 8-byte leading size, a 12-byte pair header, the content and a
            // 24-byte footer. For {"channel":"store-7"}, 21 bytes, that is 65 bytes in all, with
            // size 57.
            ByteBuffer b = ByteBuffer.allocate(8 + 12 + content.length + 24).order(ByteOrder.LITTLE_ENDIAN);
            // The size leaves out the leading 8-byte field, as the reader expects when it checks
            // blockSize + 8 against the central directory offset.
            long size = b.capacity() - 8;
            // The pair length counts the 4-byte ID plus the value, so 25 for the 21-byte content.
            b.putLong(size).putLong(4 + content.length).putInt(blockId).put(content).putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));
            block = b.array();
            // Inserting the block moves the central directory by the block's length, so the end
            // record's offset is updated to match.
            eocd.putInt(bytes.length - 6, centralDir + block.length);
        }
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "installed.apk");
        FileOutputStream file = new FileOutputStream(apk);
        // The file is written as the entries, then the block, then the central directory and end
        // record.
        file.write(bytes, 0, centralDir);
        file.write(block);
        file.write(bytes, centralDir, bytes.length - centralDir);
        file.close();
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void packageChannelIsReadFromTheSigningBlock() throws Exception {
        installApk(0x71777777, "{\"channel\":\"store-7\"}");
        assertEquals("store-7", ChannelUtil.getPkgChannleId());
        // A null value writes no block, so the reader finds no magic and returns null.
        installApk(0x71777777, null);
        assertNull(ChannelUtil.getPkgChannleId());
        // A pair under another ID is skipped, and with no other pair the channel is null.
        installApk(0x7109871a, "{\"channel\":\"store-7\"}");
        assertNull(ChannelUtil.getPkgChannleId());
    }

    @Test
    public void storedAccountIsReadFromTheCrateFile() throws Exception {
        // Before the crate file exists, both getters return "".
        assertEquals("", ChannelUtil.getChannel());
        assertEquals("", ChannelUtil.getLastGamecatUserId());
        File dir = new File(Environment.getExternalStorageDirectory(), ".Crate");
        dir.mkdirs();
        FileOutputStream crate = new FileOutputStream(new File(dir, "crate"));
        // Each line is a key that one getter reads, for example GameCatChlId for getChannel.
        crate.write(("GameCatChlId=chl-9\nGameCat_last_userId=u-1\nGameCat_last_userToken=tok\n"
                + "GameCat_last_userSafeMobile=138\nGameCat_last_serviceType=2\n").getBytes("UTF-8"));
        crate.close();
        assertEquals("chl-9", ChannelUtil.getChannel());
        assertEquals("u-1", ChannelUtil.getLastGamecatUserId());
        assertEquals("tok", ChannelUtil.getLastGamecatUserToken());
        assertEquals("138", ChannelUtil.getLastGamecatUserMobile());
        assertEquals("2", ChannelUtil.getLastGamecatServiceType());
    }
}

/*
 * Checks two file helpers and one bitmap helper on real files and pixels: copying and recursive
 * deleting inside a per-test temporary folder, and drawing one bitmap stretched over another.
 */
package picture.time.machine.album.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBitmapUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Rule: FileUtils copy (missing source, missing target folder, content) and delete (nested folders, missing paths).
    @Test
    public void copyAndDeleteOnMissingAndNestedPaths() throws Exception {
        File root = tmp.getRoot();
        File src = new File(root, "src.bin");
        byte[] data = new byte[3000];
        // The cast wraps every 256 bytes (data[300] is 44), so the 3000 bytes vary along the file.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(src.toPath(), data);
        File missing = new File(root, "none.bin");
        File out = new File(root, "out.bin");
        assertFalse(FileUtils.copyFile(missing.getPath(), out.getPath()));
        assertFalse(out.exists());
        // Copying into a folder that doesn't exist fails rather than creating it.
        assertFalse(FileUtils.copyFile(src.getPath(), new File(root, "no/dir/out.bin").getPath()));
        assertTrue(FileUtils.copyFile(src.getPath(), out.getPath()));
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        File deep = new File(root, "a/b/c");
        assertTrue(deep.mkdirs());
        Files.write(new File(deep, "x.bin").toPath(), data);
        Files.write(new File(root, "a/y.bin").toPath(), data);
        assertTrue(FileUtils.deleteFolder2(new File(root, "a").getPath()));
        assertFalse(new File(root, "a").exists());
        // A folder that is already gone gives false, and the next line shows that a plain file is
        // refused and kept.
        assertFalse(FileUtils.deleteFolder2(new File(root, "a").getPath()));
        assertFalse(FileUtils.deleteFolder2(src.getPath()));
        assertTrue(src.exists());
        // Unlike deleteFolder2, deleteFile treats a missing path as success.
        assertTrue(FileUtils.deleteFile(missing.getPath()));
        assertTrue(FileUtils.deleteFile(src.getPath()));
        assertFalse(src.exists());
    }

    // Rule: BitmapUtils.overlayBitmap keeps the base size and stretches a different-size overlay over all of it.
    @Test
    public void overlayStretchedToBaseSize() {
        Bitmap under = Bitmap.createBitmap(40, 20, Bitmap.Config.RGB_565);
        under.eraseColor(Color.RED);
        // A new ARGB_8888 bitmap starts transparent, so only columns 0 and 1 are opaque blue.
        Bitmap over = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 4; y++) {
            over.setPixel(0, y, Color.BLUE);
            over.setPixel(1, y, Color.BLUE);
        }
        Bitmap out = BitmapUtils.overlayBitmap(under, over);
        // Stretching 4×4 to 40×20 scales x by 10 and y by 5. Overlay columns 0–1 cover x 0 to 19,
        // so (5,10) and (15,17) are blue, while x 25 and 35 fall on transparent columns and keep
        // the red base.
        assertEquals(40, out.getWidth());
        assertEquals(20, out.getHeight());
        // The result is ARGB_8888 even though the base is RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, out.getConfig());
        assertEquals(Color.BLUE, out.getPixel(5, 10));
        assertEquals(Color.BLUE, out.getPixel(15, 17));
        assertEquals(Color.RED, out.getPixel(25, 2));
        assertEquals(Color.RED, out.getPixel(35, 10));
        // A null overlay returns the base object itself, and a null base gives null.
        assertSame(under, BitmapUtils.overlayBitmap(under, null));
        assertNull(BitmapUtils.overlayBitmap(null, over));
    }
}

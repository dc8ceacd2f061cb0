/*
 * Checks ExifReader on photos copied from the test resources into a temporary folder. It must read
 * the image size and tag values from big- and little-endian EXIF alike, and give rationals as
 * numerator/denominator text joined by commas. A tag the photo lacks gives null. A file with no
 * EXIF, or one cut short, gives only what its bytes hold and is left unchanged.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.metadata.exif.ExifReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ExifReaderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Each call copies a fresh file, so a test may cut it short without touching the resource;
     * REPLACE_EXISTING is needed because newFile has already created the empty target.
     */
    private File photo(String name) throws Exception {
        File file = temp.newFile(name);
        Files.copy(getClass().getResourceAsStream("/photos/" + name), file.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @Test
    public void readsBigAndLittleEndianExif() throws Exception {
        ExifReader big = new ExifReader(photo("gps.jpg"), false);
        assertEquals(16, big.imageWidth);
        assertEquals(12, big.imageHeight);
        assertEquals("N", big.getTagValue(1));
        assertEquals("51/1,30/1,0/1", big.getTagValue(2));
        assertEquals("10/1,15/1,0/1", big.getTagValue(4));
        assertEquals("Test Camera", big.getTagValue(272));
        assertEquals("2019:05:04 10:20:30", big.getTagValue(306));
        assertEquals("14/5", big.getTagValue(33437));
        assertEquals("1/100", big.getTagValue(33434));
        assertEquals("200", big.getTagValue(34855));

        ExifReader little = new ExifReader(photo("gps-le.jpg"), false);
        assertEquals("S", little.getTagValue(1));
        assertEquals("33/1,45/1,0/1", little.getTagValue(2));
        assertEquals("W", little.getTagValue(3));
        assertEquals("70/1,30/1,0/1", little.getTagValue(4));
        assertEquals("5/4", little.getTagValue(33434));
        assertNull(little.getTagValue(306));
    }

    @Test
    public void aFileWithoutExifOrCutShortGivesWhatItHolds() throws Exception {
        ExifReader plain = new ExifReader(photo("plain.jpg"), false);
        assertTrue(plain.entries.isEmpty());
        assertEquals(16, plain.imageWidth);

        File cut = photo("gps.jpg");
        byte[] bytes = Files.readAllBytes(cut.toPath());
        // Only the first 200 bytes remain: the value of tag 272 still lies within them and tag 2
        // does not. Even with true as the second constructor argument, the file keeps its length
        // and bytes, as the last two assertions check.
        Files.write(cut.toPath(), Arrays.copyOf(bytes, 200));
        ExifReader reader = new ExifReader(cut, true);
        assertEquals("Test Camera", reader.getTagValue(272));
        assertNull(reader.getTagValue(2));
        assertEquals(200, cut.length());
        assertTrue(Arrays.equals(Arrays.copyOf(bytes, 200), Files.readAllBytes(cut.toPath())));
    }
}

/*
 * Scans a JPEG file's marker segments up to the start of scan data or end of image, recording the
 * SOF0 frame size and decoding selected tags from the Exif APP1 segment into a map; with purge
 * set, it also overwrites location data in place. The constructor opens the file and calls
 * readJpegSegments, which walks the segments with a small lookahead buffer. For the Exif segment
 * it parses the TIFF header, then calls readIfd for IFD0 and for the Exif and GPS sub-IFDs whose
 * offsets readIfd leaves in fields. When purging, blankGpsCoordinates writes zero rationals over
 * two GPS entries using offsets that readIfd stored, so it must run after the GPS IFD is read. For
 * an APP1 segment without the Exif header, indexOf, findXmpValueBounds and zeroDigits instead
 * locate two text values and turn their nonzero digits into '0'.
 */
package app.metadata.exif;

import app.common.text.StringHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public final class ExifReader {
    /**
     * Key bytes searched for in the text of a non-Exif APP1 segment when purging; indexOf returns
     * the index just past the key, and the digits of the value found after it are zeroed.
     */
    public static final byte[] latitudeMarker = {
        101, 120, 105, 102, 58,
        71, 80, 83, 76, 97,
        116, 105, 116, 117, 100,
        101
    };

    /**
     * Second key, used the same way as latitudeMarker; each search runs in its own try block, so
     * trouble with one does not stop the other.
     */
    public static final byte[] longitudeMarker = {
        101, 120, 105, 102, 58,
        71, 80, 83, 76, 111,
        110, 103, 105, 116, 117,
        100, 101
    };

    /**
     * Set from the SOF0 segment; stays 0 when the scan ends before one is met.
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * Absolute file position of the APP1 marker's 0xFF byte, taken as the file pointer minus the
     * four marker and length bytes already read.
     */
    public long exifOffset;
    /**
     * One past the segment's last byte: the marker's 2 bytes plus the length field, which counts
     * itself and the payload. For exifOffset 2 and length 100 this is 104.
     */
    public long exifEnd;

    /**
     * Absolute position of the TIFF byte-order mark; IFD offsets and out-of-band value offsets in
     * the segment are relative to it.
     */
    public long tiffBase;
    public long ifd0Offset;
    public long exifIfdOffset;
    /**
     * Filled by readIfd from the pointer tags; 0 means not found, and readJpegSegments then skips
     * that IFD.
     */
    public long gpsIfdOffset;

    /**
     * Decoded tags from every IFD read, keyed by tag id; an id met again in a later IFD replaces
     * the earlier entry.
     */
    public final HashMap<Integer, ExifEntry> entries = new HashMap<>();

    /**
     * Any exception from opening or parsing is swallowed, so the fields keep whatever was parsed
     * before the failure; the file is closed in every case.
     */
    public ExifReader(File file, boolean purge) {
        RandomAccessFile raf = null;
        try {
            // Write access is requested only when purge is set, since the purge paths write bytes
            // back into the file.
            raf = new RandomAccessFile(file, purge ? "rw" : "r");
            readJpegSegments(raf, purge);
        } catch (Exception ignored) {
        } finally {
            try { if (raf != null) { raf.close(); } } catch (Exception ignored) { }
        }
    }

    /**
     * Combines four unsigned bytes into an int, most significant first when be is true. Bytes 00
     * 00 01 02 give 258 big-endian and 33619968 little-endian; a top byte of 0x80 or more makes
     * the result negative.
     */
    public static int readInt32(byte[] buffer, int pos, boolean be) {
        if (be) {
            return  ((buffer[  pos] & 0x000000FF) << 24) +
                    ((buffer[++pos] & 0x000000FF) << 16) +
                    ((buffer[++pos] & 0x000000FF) << 8 ) +
                    ( buffer[++pos] & 0x000000FF);
        }

        return   (buffer[  pos] & 0x000000FF)         +
                ((buffer[++pos] & 0x000000FF) << 8 ) +
                ((buffer[++pos] & 0x000000FF) << 16) +
                ((buffer[++pos] & 0x000000FF) << 24);
    }

    /**
     * Same for two bytes; the result is always in 0..65535, e.g. 01 02 gives 258 big-endian and
     * 513 little-endian.
     */
    public static int readInt16(byte[] buffer, int pos, boolean be) {
        if (be) {
            return  ((buffer[  pos] & 0x000000FF) << 8) + (buffer[++pos] & 0x000000FF);
        }

        return   (buffer[  pos] & 0x000000FF) + ((buffer[++pos] & 0x000000FF) << 8);
    }

    /**
     * Returns the index just past the key, or -1. Only the first and last bytes are checked as
     * 'e', not against the key, so this relies on both markers having that value at both ends. A
     * match must start before count - key length.
     */
    public final int indexOf(byte[] buffer, byte[] key, int count) {
        if (buffer == null || key == null) {
            return -1;
        }

        int keyLength = key.length;
        int keyLast = keyLength - 1;
        // Shrinking count keeps overallIndex + keyLast inside the searched range; with count 100
        // and a 16-byte key, starts 0 to 83 are tried.
        count -= keyLength;

        for (int overallIndex = 0; overallIndex < count; overallIndex++) {
            // Both markers start and end with 'e'
            if (buffer[overallIndex] == 'e' &&
                    buffer[overallIndex + keyLast] == 'e') {
                // Bytes 1 to keyLast - 1 are compared with the key, and i reaches keyLast only
                // when none differ. Example: a 16-byte key matched at 40 returns 56.
                int i = 1;
                for (; i < keyLast; i++) {
                    if (buffer[overallIndex + i] != key[i]) {
                        break;
                    }
                }

                if (i >= keyLast) {
                    return overallIndex + keyLength;
                }
            }
        }

        return -1;
    }

    /**
     * Two pairs of ids are alternatives: asking for either id of a pair returns the value of its
     * preferred id, 0x9003 or 0x8827, falling back to the other id when the preferred one is
     * absent. Other ids are looked up directly; null means not stored.
     */
    public final String getTagValue(int id) {
        ExifEntry entry = null;
        switch (id) {
            case 0x0132:
            case 0x9003:
                entry = entries.get(0x9003);
                if (entry == null) entry = entries.get(0x0132);
                return entry == null ? null : entry.value;
            case 0x8827:
            case 0xA415:
                entry = entries.get(0x8827);
                if (entry == null) entry = entries.get(0xA415);
                return entry == null ? null : entry.value;
        }
        entry = entries.get(id);
        return entry == null ? null : entry.value;
    }

    /**
     * Replaces each digit 1-9 in buffer[start, end) with '0', capped at 126 bytes, and writes that
     * span back to its place in the file only if something changed. An end left at -1 or not past
     * start means no value was found and nothing is done. Example: bounds {200, 206} over "51.123"
     * give "00.000" and six rewritten bytes; the sign and decimal point are kept.
     */
    public final void zeroDigits(RandomAccessFile file, byte[] buffer, int[] bounds) throws IOException {
        if (buffer == null || bounds == null || bounds.length < 2) {
            return;
        }
        int start = bounds[0];
        int end = bounds[1];
        int length = Math.min(126, end - start);
        if (start <= -1 || end <= start) {
            return;
        }

        boolean patched = false;
        // '0' itself needs no change, so a value of all zeros leaves patched false and causes no
        // write.
        for (int i = 0, j = start; i < length; i++, j++) {
            if ('1' <= buffer[j] && buffer[j] <= '9') {
                buffer[j] = '0';
                patched = true;
            }
        }

        if (patched) {
            // The buffer starts after the segment marker, length and the 14 header bytes
            file.seek(exifOffset + 4 + 10 + 4 + start);
            file.write(buffer, start, length);
        }
    }

    /**
     * Moves the bounds to the value after a key found by indexOf, scanning from bounds[0] up to
     * limit. An attribute form, '=' then a quoted value, sets bounds just inside the quotes; an
     * element form, '>' then text up to the next '<', takes that text. Whitespace before the value
     * is skipped; any other character there, a negative start, or reaching limit returns with
     * bounds[1] unchanged, which zeroDigits treats as no value. Example: ="12.5" after the key
     * bounds 12.5.
     */
    public final void findXmpValueBounds(byte[] buffer, int[] bounds, int limit) {
        if (buffer == null || bounds == null || bounds.length < 2) {
            return;
        }

        int overallIndex = bounds[0];
        if (overallIndex < 0) {
            return;
        }

        // equalsMode is set by '=', quoteMode by the quote that follows it, and valueMode by a '>'
        // met before any '='.
        boolean equalsMode = false;
        boolean valueMode = false;
        boolean quoteMode = false;

        while (overallIndex < limit) {
            switch (buffer[overallIndex]) {
                // An '=' inside element text belongs to the value and does not switch to the
                // attribute form.
                case '=':
                    if (valueMode) {
                        break;
                    }
                    equalsMode = true;
                    break;
                // The first quote after '=' opens the value and the next one closes it; quotes are
                // ignored in element text and before any '='.
                case '"':
                    if (!valueMode) {
                        if (equalsMode) {
                            if (quoteMode) {
                                bounds[1] = overallIndex;
                                return;
                            }
                            bounds[0] = overallIndex + 1;
                            quoteMode = true;
                        }
                    }
                    break;
                // After '=' a '>' is ignored, as inside a quoted value; otherwise it opens element
                // text.
                case '>':
                    if (equalsMode) {
                        break;
                    }
                    bounds[0] = overallIndex + 1;
                    valueMode = true;
                    break;
                // '<' ends element text but not a quoted value.
                case '<':
                    if (!equalsMode && valueMode) {
                        bounds[1] = overallIndex;
                        return;
                    }
                    break;
                case ' ':
                case '\r':
                case '\n':
                case '\t':
                    break;
                // Characters inside a quoted or element value are skipped; any other character met
                // while still looking for the value ends the search, such as unquoted text after
                // '=' or text before any '=' or '>'.
                default:
                    if (equalsMode) {
                        if (quoteMode) {
                            break;
                        }
                    } else if (valueMode) {
                        break;
                    }

                    return;
            }
            overallIndex++;
        }
    }

    /**
     * Reads one IFD at the file's current position: a two-byte entry count, then 12-byte entries.
     * Pointer tags store their offsets in exifIfdOffset or gpsIfdOffset, a fixed set of tags is
     * decoded to text and stored in entries, and the rest are skipped.
     */
    public final void readIfd(RandomAccessFile file, byte[] buffer, boolean be) throws IOException {
        file.readFully(buffer, 0, 2);
        int count = readInt16(buffer, 0, be);
        // More than 64 entries is taken as an invalid IFD, and nothing past the count is read.
        if (count < 0 || count > 64) {
            return;
        }

        for (int index = 0; index < count; index++) {
            file.readFully(buffer, 0, 12);

            // Entry layout: tag id, type, component count, then four bytes holding either the
            // value itself or its offset from tiffBase.
            int tagId = readInt16(buffer, 0, be);
            int type = readInt16(buffer, 2, be);
            int components = readInt32(buffer, 4, be);
            int value = readInt32(buffer, 8, be);
            // Skipping still consumes the entry's 12 bytes, so later entries stay aligned. With at
            // most 256 components, the largest value, 256 eight-byte rationals or 2048 bytes, fits
            // in the buffer.
            if (components > 256) {
                continue;
            }

            // Listed tags fall through to decoding; the two pointer tags are recorded without an
            // entry; every other tag is ignored.
            switch (tagId) {
                case 0x132: case 0x9003:
                case 0x001: case 0x002:
                case 0x003: case 0x004:
                case 0x10F: case 0x110:
                case 0x829A:
                case 0x829D:
                case 0x8827:
                case 0xA415:
                    break;
                case 0x8769:
                    exifIfdOffset = value;
                    continue;
                case 0x8825:
                    gpsIfdOffset = value;
                    continue;
                default:
                    continue;
            }

            // Byte size of the whole value from the type's unit size; unlisted types keep -1, take
            // the in-band path and produce no text.
            int sizeInBytes = -1;
            switch (type) {
                case 1:
                case 2:
                case 7: sizeInBytes = components; break;
                case 4:
                case 9: sizeInBytes = components * 4; break;
                case 3: sizeInBytes = components * 2; break;
                case 5:
                case 10: sizeInBytes = components * 8; break;
            }

            // Values larger than 4 bytes are stored at an offset from the TIFF header
            boolean outOfBand = sizeInBytes > 4;
            long newOffset = -1;
            // The file pointer is saved and restored so the next entry is read from where this one
            // ended.
            if (outOfBand) {
                newOffset = tiffBase + value;
                long currentOffset = file.getFilePointer();
                file.seek(newOffset);
                file.readFully(buffer, 0, Math.min(sizeInBytes, buffer.length));
                file.seek(currentOffset);
            } else {
                // Copies the four value bytes to the front so each decoder below reads from index
                // 0 whether the value was in-band or fetched.
                for (int ii = 0, jj = 8; ii < 4; ii++, jj++) {
                    buffer[ii] = buffer[jj];
                }
            }
            // Each decoder joins components with commas: types 1 and 7 print each byte as a signed
            // number, 3 as 16-bit values, 4 and 9 as 32-bit values, and 5 and 10 as
            // numerator/denominator pairs.
            String text = null;
            switch (type) {
                case 2:
                    text = new String(buffer, 0, components).trim();
                    break;
                case 1:
                case 7: {
                    StringBuilder builder = new StringBuilder();
                    int maxIndex = components - 1;
                    for (int i = 0, j = 0; i < components; i++, j++) {
                        builder.append(buffer[j]);
                        if (i < maxIndex) builder.append(',');
                    }
                    text = builder.toString();
                } break;
                case 9: {
                    StringBuilder builder = new StringBuilder();
                    int maxIndex = components - 1;
                    for (int i = 0, j = 0; i < components; i++, j += 4) {
                        builder.append(readInt32(buffer, j, be));
                        if (i < maxIndex) builder.append(',');
                    }
                    text = builder.toString();
                } break;
                case 3: {
                    StringBuilder builder = new StringBuilder();
                    int maxIndex = components - 1;
                    for (int i = 0, j = 0; i < components; i++, j += 2) {
                        builder.append(readInt16(buffer, j, be));
                        if (i < maxIndex) builder.append(',');
                    }
                    text = builder.toString();
                } break;
                case 4: {
                    StringBuilder builder = new StringBuilder();
                    int maxIndex = components - 1;
                    for (int i = 0, j = 0; i < components; i++, j += 4) {
                        builder.append(readInt32(buffer, j, be));
                        if (i < maxIndex) builder.append(',');
                    }
                    text = builder.toString();
                } break;
                case 10: {
                    StringBuilder builder = new StringBuilder();
                    int maxIndex = components - 1;
                    for (int i = 0, j = 0; i < components; i++, j+=4) {
                        builder.append(readInt32(buffer, j, be));
                        builder.append('/');
                        j += 4;
                        builder.append(readInt32(buffer, j, be));
                        if (i < maxIndex) builder.append(',');
                    }
                    text = builder.toString();
                } break;
                // Each rational spans eight bytes, so j advances by 4 in the body and 4 in the
                // loop step. Example: three components 51/1, 30/1, 1234/100 become
                // "51/1,30/1,1234/100".
                case 5: {
                    StringBuilder builder = new StringBuilder();
                    int maxIndex = components - 1;
                    for (int i = 0, j = 0; i < components; i++, j+=4) {
                        builder.append(readInt32(buffer, j, be));
                        j += 4;
                        builder.append('/');
                        builder.append(readInt32(buffer, j, be));
                        if (i < maxIndex) builder.append(',');
                    }
                    text = builder.toString();
                } break;
            }

            // An entry is stored only if the text is not empty. Types not decoded above leave text
            // null.
            if (!StringHelper.isEmpty(text)) {
                entries.put(tagId, new ExifEntry(tagId, type, components, newOffset, text, outOfBand));
            }
        }
    }

    /**
     * Walks JPEG marker segments from the start of the file, keeping the current marker in buffer
     * at index with maxIndex valid bytes after the last read. Segments are skipped by seeking past
     * their length, except SOF0, whose size fields are read, and APP1, which is parsed as Exif or,
     * when purging, searched for the two keys. The scan ends at SOS, EOI or a non-0xFF marker
     * byte; a missing SOI returns at once and malformed lengths or headers throw.
     */
    public final void readJpegSegments(RandomAccessFile file, boolean purge) throws IOException {
        int sizeInBytes;
        // One buffer serves as marker lookahead, IFD entry scratch space and the APP1 text copy.
        byte[] buffer = new byte[8196];

        // The first six bytes are SOI plus the next marker and its two-byte length, so the loop
        // starts with index 2 and maxIndex 6.
        file.readFully(buffer, 0, 6);
        if ((buffer[0] & 0xFF) != 0xFF ||
                (buffer[1] & 0xFF) != 0xD8) {
            return;
        }

        int index = 2;
        int maxIndex = 6;
        int pos;
        while (true) {
            pos = index + 1;
            if ((buffer[index] & 0xFF) != 0xFF) {
                break;
            }

            int type = buffer[pos] & 0xFF;
            switch (type) {
                case 0xFF:
                    // Fill byte: shift the remaining bytes to the front and refill to 4 bytes
                    int endOfIdx = pos;
                    pos = 0;
                    // Example: with FF D8 FF FF E1 L1 read, the bytes FF E1 L1 move to the front
                    // and one more byte is read, giving a full marker and length at index 0.
                    for (int j = endOfIdx; j < maxIndex; j++, pos++) {
                        buffer[pos] = buffer[j];
                    }

                    if (pos < 4) {
                        file.readFully(buffer, pos, 4 - pos);
                    }

                    maxIndex = 4;
                    index = 0;
                    continue;
                case 0xD8: throw new IOException("ERROR:MET SOI before");
                // EOI or SOS: the metadata segments come before scan data, so the scan stops here.
                case 0xD9:
                case 0xDA:
                    return;
                case 0xE1:
                    pos = pos + 1;
                    // The big-endian length counts its own two bytes, so 2 or less leaves no
                    // payload.
                    sizeInBytes = readInt16(buffer, pos, true);
                    if (sizeInBytes <= 2) {
                        throw new IOException("ERROR:Invalid EXIF length");
                    }

                    exifOffset = file.getFilePointer() - 4;
                    exifEnd = exifOffset + 2 + sizeInBytes;

                    // These 14 bytes are the Exif identifier with its two zero bytes, the TIFF
                    // byte-order mark and magic number, and the four-byte offset of IFD0.
                    file.readFully(buffer, 0, 14);

                    if (buffer[ 0] == 0x45 && buffer[ 1] == 0x78 &&
                        buffer[ 2] == 0x69 && buffer[ 3] == 0x66 &&
                        buffer[ 4] == 0x00 && buffer[ 5] == 0x00) {
                        // "MM" with 0x002A marks big-endian data and "II" with 0x2A00
                        // little-endian; any other header throws.
                        boolean be = buffer[6] == 0x4D && buffer[7] == 0x4D &&
                                     buffer[8] == 0x00 && buffer[9] == 0x2A;

                        if (be) {
                            // The pointer is 14 bytes past the segment header and the TIFF header
                            // began at buffer index 6, 8 bytes back.
                            tiffBase = file.getFilePointer() - 8;
                        } else if (buffer[6] == 0x49 && buffer[7] == 0x49 &&
                                   buffer[8] == 0x2A && buffer[9] == 0x00) {
                            tiffBase = file.getFilePointer() - 8;
                        } else {
                            throw new IOException("ERROR:Invalid TIFF header");
                        }

                        ifd0Offset = readInt32(buffer, 10, be);

                        // The pointer is at tiffBase + 8, so seeking ahead by ifd0Offset - 8 lands
                        // on tiffBase + ifd0Offset; exactly 8 means IFD0 follows at once, and a
                        // smaller offset throws.
                        if (ifd0Offset > 8) {
                            file.seek(file.getFilePointer() + ifd0Offset - 8);
                        } else if (ifd0Offset != 8) {
                            throw new IOException("ERROR:Invalid IFD0 offset " + ifd0Offset);
                        }

                        readIfd(file, buffer, be);

                        // The four bytes after IFD0's entries are its next-IFD offset.
                        file.readFully(buffer, 0, 4);
                        readInt32(buffer, 0, be);

                        // Each sub-IFD read is guarded separately, so an error keeps entries
                        // already stored and the segment scan goes on.
                        if (exifIfdOffset > 0) {
                            file.seek(tiffBase + exifIfdOffset);
                            try { readIfd(file, buffer, be); } catch (Exception ignored) { }
                        }

                        if (gpsIfdOffset > 0) {
                            file.seek(tiffBase + gpsIfdOffset);
                            try { readIfd(file, buffer, be); } catch (Exception ignored) { }
                            // Runs after the GPS IFD read because blankGpsCoordinates needs the
                            // offsets that read stored in entries.
                            if (purge) {
                                try { blankGpsCoordinates(file, be); } catch (Exception ignored) { }
                            }
                        }
                    } else if (purge) {
                        // Without the Exif header, the bytes after the 14 header bytes are treated
                        // as text and searched for the two keys, reading at most one buffer's
                        // worth.
                        pos = Math.min(buffer.length, sizeInBytes);
                        file.readFully(buffer, 0, pos);

                        try {
                            int[] bounds = { indexOf(buffer, latitudeMarker, pos), -1 };
                            findXmpValueBounds(buffer, bounds, pos);
                            zeroDigits(file, buffer, bounds);
                        } catch (Exception ignored) { }
                        try {
                            int[] bounds = { indexOf(buffer, longitudeMarker, pos), -1 };
                            findXmpValueBounds(buffer, bounds, pos);
                            zeroDigits(file, buffer, bounds);
                        } catch (Exception ignored) { }
                    }

                    // Both branches leave the pointer inside the segment, so seeking to exifEnd
                    // and reading four bytes loads the next marker and length at index 0.
                    file.seek(exifEnd);
                    file.readFully(buffer, 0, 4);
                    break;
                default:
                    pos = pos + 1;
                    sizeInBytes = readInt16(buffer, pos, true);
                    if (sizeInBytes <= 2) {
                        throw new IOException("ERROR:Invalid type length");
                    }

                    // The pointer is just past the length field, and the length counts those two
                    // bytes, so this is one past the payload.
                    long segmentEnd = file.getFilePointer() + sizeInBytes - 2;

                    // SOF0 holds the image height and width
                    if (type == 0xC0) {
                        // From index 0, height and width sit at offsets 5 and 7, after the length
                        // and a one-byte precision, so nine bytes are needed; only the missing
                        // ones are read.
                        if (maxIndex < 9) {
                            file.readFully(buffer, maxIndex, 9 - maxIndex);
                        }
                        imageHeight = readInt16(buffer, pos + 3, true);
                        imageWidth = readInt16(buffer, pos + 5, true);
                    }

                    file.seek(segmentEnd);
                    file.readFully(buffer, 0, 4);
                    break;
            }

            // Each case that breaks has just loaded a new marker and length at index 0.
            index = 0;
            maxIndex = 4;
        }
    }

    /**
     * Writes three rationals of 0/1 over the values of GPS entries 0x2 and 0x4 at their recorded
     * file offsets. A write happens only when the offset lies strictly inside the Exif segment;
     * in-band entries carry -1 and so are never written. Twenty-four bytes are written whatever
     * the entry's component count.
     */
    public final void blankGpsCoordinates(RandomAccessFile file, boolean be) throws IOException {
        // Three rationals of 0/1 in the file's byte order
        byte[] buffer;
        if (be) {
            buffer = new byte[] {
                    0, 0, 0, 0, 0, 0, 0, 1,
                    0, 0, 0, 0, 0, 0, 0, 1,
                    0, 0, 0, 0, 0, 0, 0, 1
            };
        } else {
            buffer = new byte[] {
                    0, 0, 0, 0, 1, 0, 0, 0,
                    0, 0, 0, 0, 1, 0, 0, 0,
                    0, 0, 0, 0, 1, 0, 0, 0
            };
        }

        ExifEntry entry = entries.get(0x2);
        if (entry != null && exifOffset < entry.offset && entry.offset < exifEnd) {
            file.seek(entry.offset);
            file.write(buffer, 0, buffer.length);
        }

        entry = entries.get(0x4);
        if (entry != null && exifOffset < entry.offset && entry.offset < exifEnd) {
            file.seek(entry.offset);
            file.write(buffer, 0, buffer.length);
        }
    }

    /**
     * Decoded tag held in entries: the absolute file position of an out-of-band value, or -1 when
     * the value sat in the entry itself, plus the text built by readIfd.
     */
    private static class ExifEntry {
        public final long offset;
        public final String value;

        public ExifEntry(int id, int type, int components, long offset, String value, boolean outOfBand) {
            this.offset = offset;
            this.value = value;
        }

        @Override
        public final String toString() { return value == null ? "" : value; }
    }
}

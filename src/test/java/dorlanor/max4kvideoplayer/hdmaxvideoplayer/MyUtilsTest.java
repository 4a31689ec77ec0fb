/*
 * Pins the two text formats shown to users: play time as m:ss up to 3599 seconds and h:mm:ss from
 * 3600, and sizes in steps of 1024 with one decimal.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.utils.MyUtils;

public class MyUtilsTest {

    @Test
    public void secondsToStringAddsHoursFromAnHourOn() {
        assertEquals("0:59", MyUtils.secondsToString(59));
        assertEquals("2:05", MyUtils.secondsToString(125));
        assertEquals("59:59", MyUtils.secondsToString(3599));
        // 3600 is the first value with an hour part, and minutes are then padded to two digits:
        // 3725 = 3600 + 120 + 5 gives 1:02:05.
        assertEquals("1:00:00", MyUtils.secondsToString(3600));
        assertEquals("1:02:05", MyUtils.secondsToString(3725));
    }

    @Test
    public void fileSizeStringChangesUnitAt1024() {
        assertEquals("1023 B", MyUtils.getFileSizeString(1023));
        assertEquals("1.0 KB", MyUtils.getFileSizeString(1024));
        // 1536 / 1024 = 1.5, while below 1024 bytes the count is shown whole, with no decimal.
        assertEquals("1.5 KB", MyUtils.getFileSizeString(1536));
        assertEquals("1.0 MB", MyUtils.getFileSizeString(1024 * 1024));
        assertEquals("1.0 GB", MyUtils.getFileSizeString(1024L * 1024 * 1024));
        // GB is the largest unit, so 2048 GB stays in GB as 2048.0 instead of moving on to a
        // larger unit.
        assertEquals("2048.0 GB", MyUtils.getFileSizeString(2048L * 1024 * 1024 * 1024));
    }
}

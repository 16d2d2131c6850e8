/*
 * Reads run-length encoded grids of 4 by 3 cells through ResourceReader, checking each run's
 * start, row, length and value in order, the end of data, and random reads of one cell after
 * rewinding. Runs are read from the bottom row upward, and a run that reaches a row's end leaves
 * the rest of its count for the row above.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/** Grids of 4 by 3 cells: odd.bmp ends on a second count of 0, even.bmp on a first count of 0. */
public class ResourceReaderTest {

    /**
     * The reader must be opened before any run can be read.
     */
    private static ResourceReader open(String name) throws IOException {
        ResourceReader reader = new ResourceReader("/unnamed/" + name, 100);
        reader.open();
        return reader;
    }

    private static void assertRun(ResourceReader reader, int start, int row, int length, int value) throws IOException {
        RunInfo run = new RunInfo();
        assertTrue(reader.readRun(run));
        assertEquals(start, run.startOffset);
        assertEquals(row, run.rowIndex);
        assertEquals(length, run.chunkLength);
        assertEquals(value, run.value);
    }

    @Test
    public void runsFillFromTheBottomRowAndCarryOverRowEnds() throws IOException {
        // The header gives trackLength 4 and holeCount 3, the grid's width and height.
        ResourceReader reader = open("odd.bmp");
        assertEquals(4, reader.trackLength);
        assertEquals(3, reader.holeCount);
        // The first run fills bottom row 2; rows 1 and 0 each split into two runs.
        assertRun(reader, 0, 2, 4, 2);
        assertRun(reader, 0, 1, 2, 2);
        assertRun(reader, 2, 1, 2, 3);
        assertRun(reader, 0, 0, 3, 3);
        assertRun(reader, 3, 0, 1, 1);
        assertFalse(reader.readRun(new RunInfo()));
    }

    @Test
    public void firstCountOfZeroEndsTheData() throws IOException {
        ResourceReader reader = open("even.bmp");
        assertRun(reader, 0, 2, 4, 2);
        assertRun(reader, 0, 1, 2, 2);
        assertRun(reader, 2, 1, 2, 3);
        assertRun(reader, 0, 0, 4, 3);
        assertFalse(reader.readRun(new RunInfo()));
        // Once the data has ended, reading a cell without rewinding gives 0.
        assertEquals(0, reader.readValueAt((short) 0, (short) 0));
    }

    @Test
    public void readValueAtAfterRewindReadsFromTheStart() throws IOException {
        ResourceReader reader = open("odd.bmp");
        // Reads cell (1, 2) from the start; rewind then allows cell (1, 1) of row 1's first run
        // and cell (3, 0), the last run.
        assertEquals(2, reader.readValueAt((short) 1, (short) 2));
        assertTrue(reader.rewind());
        assertEquals(2, reader.readValueAt((short) 1, (short) 1));
        assertTrue(reader.rewind());
        assertEquals(1, reader.readValueAt((short) 3, (short) 0));
        // A reader built with 0 and never opened cannot rewind.
        assertFalse(new ResourceReader("/unnamed/odd.bmp", 0).rewind());
    }
}

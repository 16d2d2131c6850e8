/*
 * Decodes a run-length encoded grid stored in a resource. open skips the header, reads the row
 * width (trackLength) and row count (holeCount), and may copy the body into memory; it must run
 * before readRun. readRun hands out one run at a time, cut at row ends, with rows numbered down
 * from holeCount - 1. readValueAt scans forward through those runs, and rewind goes back only in
 * buffered mode.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

  public final void open() throws IOException {
    InputStream resourceStream = this.getClass().getResourceAsStream(this.path);
    if(resourceStream == null) {
      throw new IOException(this.path);
    }
    this.stream = new DataInputStream(resourceStream);
    this.stream.skip(4 + 4 + 2 + 4);
    this.stream.skip(4);
    // Header ints are byte-swapped through Hint.swapBytes; the short read below is discarded.
    this.trackLength = (short) (unnamed.Hint.swapBytes(this.stream.readInt()));
    this.holeCount = (short)(unnamed.Hint.swapBytes(this.stream.readInt()));
    this.stream.skip(2);
    unnamed.Hint.swapBytes(this.stream.readShort());
    this.stream.skip(24);
    this.remaining = (short)(this.holeCount - 1);
    // With bufferSize set, up to that many body bytes are held in memory and marked, so rewind can
    // return to them.
    if(this.bufferSize > 0) {
      byte[] courseBytes = new byte[this.bufferSize];
      int bytesRead = this.stream.read(courseBytes);
      this.closeStream();
      this.stream = new DataInputStream(new ByteArrayInputStream(courseBytes, 0, bytesRead));
      this.stream.mark(bytesRead);
    }
  }

  /**
   * Records are three bytes: a count, a byte whose low nibble is that run's value and whose high
   * nibble is the next run's value, and the next run's count. A first count of 0 ends the data,
   * and a second count of 0 marks the last record. Split-off remainders go out before the pending
   * run.
   */
  public final boolean readRun(RunInfo run) throws IOException {
    if(this.state == 3) { // course ended already
      return false;
    }
    run.startOffset = this.offset;
    run.rowIndex = this.remaining;

    Run pair = new Run();
    if(this.carryRun.count > 0) {
      pair.copyFrom(this.carryRun);
      this.carryRun.count = this.carryRun.runValue = 0;
    } else if(this.pendingRun.count > 0) {
      pair.copyFrom(this.pendingRun);
      this.pendingRun.count = this.pendingRun.runValue = 0;
    } else {
      if(this.state == 2) {
        this.state = 3;
        return false;
      }
      this.state = 1;
      pair.count = (short) this.stream.readUnsignedByte();
      if(pair.count == 0) {
        this.state = 3;
        return false;
      } else {
        byte countByte = this.stream.readByte();
        this.pendingRun.count = (short) this.stream.readUnsignedByte();
        if(pendingRun.count == 0) {
          this.state = 2;
        }
        pair.runValue = (short)(countByte & 0x0F);
        this.pendingRun.runValue = (short)((countByte & 0xF0) >> 4);
      }
    }
    run.value = pair.runValue;
    // position at the end of the row?
    if(this.offset + pair.count >= this.trackLength) {
      run.chunkLength = (short)(this.trackLength - this.offset);
      this.carryRun.count = (short)(pair.count - run.chunkLength);
      this.carryRun.runValue = run.value;
      this.offset = 0;
      --this.remaining;
    } else {
      run.chunkLength = pair.count;
      this.offset += pair.count;
    }
    return true;
  }

  public final short readValueAt(short col, short row) throws IOException {
    RunInfo run = new RunInfo();
    while(this.readRun(run)) {
      // Runs are read from the current position, so a cell behind it is not found; a fresh open or
      // a rewind is needed first. Returns 0 when the data ends.
      if(row == run.rowIndex && (run.startOffset + run.chunkLength) > col) {
        return run.value;
      }
    }
    return 0;
  }

  public final void closeStream() {
    if(this.stream != null) {
       try {
        this.stream.close();
      } catch (IOException exception) {
      }
      this.stream = null;
    }
  }

  public final boolean rewind() {
    boolean reset = false;
    if(this.stream != null) {
      if(this.bufferSize > 0) {
        try {
          this.stream.reset();
          this.remaining = (short)(this.holeCount - 1);
          this.offset = this.state = 0;
          this.carryRun.count = this.pendingRun.count = 0;
          reset = true;
        } catch (IOException _e) {
        }
      }
    }
    return reset;
  }

  public ResourceReader(String path, int bufferSize) {
    this.path = path;
    this.state = 0;
    this.bufferSize = bufferSize;
  }

  public short trackLength;
  public short holeCount;
  public String path;
  public DataInputStream stream;
  /**
   * 0 new, 1 reading, 2 last record read, 3 ended.
   */
  public short state; // uses values from 0 to 3
  public short offset;
  public short remaining;
  public Run pendingRun = new Run();
  public Run carryRun = new Run();
  public int bufferSize;
};

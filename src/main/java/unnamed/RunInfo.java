/*
 * One row-bounded piece of a run: start column, row, length and value.
 */
package unnamed;

public class RunInfo {
    public short startOffset;
    public short rowIndex;
    public short chunkLength;
    public short value;
};

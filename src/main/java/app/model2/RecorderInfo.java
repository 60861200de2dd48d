package app.model2;

/**
 * One recorder of the catalogue; maxReelSize is the largest reel size it takes. clone copies every
 * field into a new object, so changing the copy leaves this one unchanged.
 */
public class RecorderInfo {
    public boolean isNew;
    public byte id;
    public int name;
    public int endValue;
    public int country;
    public short year;
    public int preview;
    public int maxReelSize;

    public RecorderInfo()
    {

    }

    /**
     * isNew is not set here and stays false.
     */
    public RecorderInfo(byte id, int name, int endValue, int country, int year, int preview, int maxReelSize) {
        this.id = id;
        this.name = name;
        this.endValue = endValue;
        this.country = country;
        // Narrowed to short, so values outside -32768..32767 wrap. Example: 40000 becomes -25536.
        this.year = (short)year;
        this.preview = preview;
        this.maxReelSize = maxReelSize;
    }

    @Override
    public final RecorderInfo clone()
    {
        RecorderInfo copy = new RecorderInfo();
        copy.id = this.id;
        copy.name = this.name;
        copy.endValue = this.endValue;
        copy.country = this.country;
        copy.year = this.year;
        copy.preview = this.preview;
        copy.maxReelSize = this.maxReelSize;
        copy.isNew = this.isNew;
        return copy;
    }
}

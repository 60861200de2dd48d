package app.model2;

/**
 * Plain value holder. clone copies every field into a new object, so changing the copy leaves this
 * one unchanged.
 */
public class RecorderInfo {
    public boolean enabled;
    public byte kind;
    public int startValue;
    public int endValue;
    public int steps;
    public short curve;
    public int attack;
    public int release;

    public RecorderInfo()
    {

    }

    /**
     * enabled is not set here and stays false.
     */
    public RecorderInfo(byte kind, int startValue, int endValue, int steps, int curve, int attack, int release) {
        this.kind = kind;
        this.startValue = startValue;
        this.endValue = endValue;
        this.steps = steps;
        // Narrowed to short, so values outside -32768..32767 wrap. Example: 40000 becomes -25536.
        this.curve = (short)curve;
        this.attack = attack;
        this.release = release;
    }

    @Override
    public final RecorderInfo clone()
    {
        RecorderInfo snapshot = new RecorderInfo();
        snapshot.kind = this.kind;
        snapshot.startValue = this.startValue;
        snapshot.endValue = this.endValue;
        snapshot.steps = this.steps;
        snapshot.curve = this.curve;
        snapshot.attack = this.attack;
        snapshot.release = this.release;
        snapshot.enabled = this.enabled;
        return snapshot;
    }
}

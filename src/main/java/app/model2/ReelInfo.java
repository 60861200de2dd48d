package app.model2;

import com.google.android.gms.internal.ads.et;

/**
 * State holder. The constructor fixes kind, start, stage and the derived values; the range fields
 * are set only through setRange.
 */
public class ReelInfo {
    public int hold;
    public int sustain;
    public int attackTime;
    public int minValue;
    public int maxValue;
    public int offset;
    public int scale;
    public boolean flag;
    public byte kind;
    public int startValue;
    public int stage;
    public int decayMs;
    public int stageCode;
    public int duration;
    public int level;
    public boolean active;
    public boolean backgroundMirrored;
    public boolean backgroundMasked;

    public ReelInfo()
    {

    }

    public ReelInfo(byte kind, int startValue, int stage, int duration, int level) {
        this.kind = kind;
        this.startValue = startValue;
        this.stage = stage;
        // This is computed before the zero check, so it also runs for a stage of 0.
        this.stageCode = et.e(stage);
        // A stage of 0 is rejected
        if (stage == 0) {
            // Callers have to pass a nonzero stage or handle this exception.
            throw new NullPointerException();
        }

        // Stages 1, 2 and 3 map to 500, 610 and 1115 ms. Any other nonzero stage gets 0.
        switch(stage) {
            case 1:
                this.decayMs = 500;
                break;
            case 2:
                this.decayMs = 610;
                break;
            case 3:
                this.decayMs = 1115;
                break;
            default:
                this.decayMs = 0;
                break;
        }

        this.duration = duration;
        this.level = level;
        this.active = false;
    }

    @Override
    public final ReelInfo clone()
    {
        // Throws on a stage of 0 just like the constructor. decayMs and stageCode are computed
        // again, then overwritten with this object's values below, so the copy keeps them even if
        // they were changed directly.
        ReelInfo adsrState = new ReelInfo();
        adsrState.kind = this.kind;
        adsrState.startValue = this.startValue;
        adsrState.stage = this.stage;
        adsrState.stageCode = et.e(this.stage);
        if (stage == 0) {
            throw new NullPointerException();
        }
        switch(stage) {
            case 1:
                adsrState.decayMs = 500;
                break;
            case 2:
                adsrState.decayMs = 610;
                break;
            case 3:
                adsrState.decayMs = 1115;
                break;
            default:
                adsrState.decayMs = 0;
                break;
        }
        adsrState.duration = this.duration;
        adsrState.level = this.level;
        adsrState.decayMs = this.decayMs;
        adsrState.stageCode = this.stageCode;
        adsrState.hold = this.hold;
        adsrState.sustain = this.sustain;
        adsrState.attackTime = this.attackTime;
        adsrState.minValue = this.minValue;
        adsrState.maxValue = this.maxValue;
        adsrState.offset = this.offset;
        adsrState.scale = this.scale;
        adsrState.active = this.active;
        adsrState.flag = this.flag;
        adsrState.backgroundMirrored = this.backgroundMirrored;
        adsrState.backgroundMasked = this.backgroundMasked;
        return adsrState;
    }

    /**
     * Values are stored as given. Nothing checks that min does not exceed max.
     */
    public final void setRange(int min, int max, int offset, int scale) {
        this.minValue = min;
        this.maxValue = max;
        this.offset = offset;
        this.scale = scale;
    }

}

package app.model2;

import app.util.PlayerMath;

/**
 * One reel of the catalogue. The constructor fixes id, name, stage and the derived sizes; the image
 * fields are set afterwards, four of them through setImages.
 */
public class ReelInfo {
    public int preview;
    public int background;
    public int backgroundMask;
    public int foreground;
    public int mask;
    public int label;
    public int shadow;
    public boolean isNew;
    public byte id;
    public int name;
    public int stage;
    public int hubSize;
    public int stageCode;
    public int country;
    public int tapeType;
    public boolean active;
    public boolean backgroundMirrored;
    public boolean backgroundMasked;

    public ReelInfo()
    {

    }

    public ReelInfo(byte id, int name, int stage, int country, int tapeType) {
        this.id = id;
        this.name = name;
        this.stage = stage;
        // This is computed before the zero check, so it also runs for a stage of 0.
        this.stageCode = PlayerMath.fullPackSize(stage);
        // A stage of 0 is rejected
        if (stage == 0) {
            // Callers have to pass a nonzero stage or handle this exception.
            throw new NullPointerException();
        }

        // Stages 1, 2 and 3 map to hub sizes 500, 610 and 1115. Any other nonzero stage gets 0.
        switch(stage) {
            case 1:
                this.hubSize = 500;
                break;
            case 2:
                this.hubSize = 610;
                break;
            case 3:
                this.hubSize = 1115;
                break;
            default:
                this.hubSize = 0;
                break;
        }

        this.country = country;
        this.tapeType = tapeType;
        this.active = false;
    }

    @Override
    public final ReelInfo clone()
    {
        // Throws on a stage of 0 just like the constructor. hubSize and stageCode are computed
        // again, then overwritten with this object's values below, so the copy keeps them even if
        // they were changed directly.
        ReelInfo adsrState = new ReelInfo();
        adsrState.id = this.id;
        adsrState.name = this.name;
        adsrState.stage = this.stage;
        adsrState.stageCode = PlayerMath.fullPackSize(this.stage);
        if (stage == 0) {
            throw new NullPointerException();
        }
        switch(stage) {
            case 1:
                adsrState.hubSize = 500;
                break;
            case 2:
                adsrState.hubSize = 610;
                break;
            case 3:
                adsrState.hubSize = 1115;
                break;
            default:
                adsrState.hubSize = 0;
                break;
        }
        adsrState.country = this.country;
        adsrState.tapeType = this.tapeType;
        adsrState.hubSize = this.hubSize;
        adsrState.stageCode = this.stageCode;
        adsrState.preview = this.preview;
        adsrState.background = this.background;
        adsrState.backgroundMask = this.backgroundMask;
        adsrState.foreground = this.foreground;
        adsrState.mask = this.mask;
        adsrState.label = this.label;
        adsrState.shadow = this.shadow;
        adsrState.active = this.active;
        adsrState.isNew = this.isNew;
        adsrState.backgroundMirrored = this.backgroundMirrored;
        adsrState.backgroundMasked = this.backgroundMasked;
        return adsrState;
    }

    /**
     * Values are stored as given.
     */
    public final void setImages(int foreground, int mask, int label, int shadow) {
        this.foreground = foreground;
        this.mask = mask;
        this.label = label;
        this.shadow = shadow;
    }

}

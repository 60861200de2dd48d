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
    public int fullPackSize;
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
        this.fullPackSize = PlayerMath.fullPackSize(stage);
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
        // Throws on a stage of 0 just like the constructor. hubSize and fullPackSize are computed
        // again, then overwritten with this object's values below, so the copy keeps them even if
        // they were changed directly.
        ReelInfo copy = new ReelInfo();
        copy.id = this.id;
        copy.name = this.name;
        copy.stage = this.stage;
        copy.fullPackSize = PlayerMath.fullPackSize(this.stage);
        if (stage == 0) {
            throw new NullPointerException();
        }
        switch(stage) {
            case 1:
                copy.hubSize = 500;
                break;
            case 2:
                copy.hubSize = 610;
                break;
            case 3:
                copy.hubSize = 1115;
                break;
            default:
                copy.hubSize = 0;
                break;
        }
        copy.country = this.country;
        copy.tapeType = this.tapeType;
        copy.hubSize = this.hubSize;
        copy.fullPackSize = this.fullPackSize;
        copy.preview = this.preview;
        copy.background = this.background;
        copy.backgroundMask = this.backgroundMask;
        copy.foreground = this.foreground;
        copy.mask = this.mask;
        copy.label = this.label;
        copy.shadow = this.shadow;
        copy.active = this.active;
        copy.isNew = this.isNew;
        copy.backgroundMirrored = this.backgroundMirrored;
        copy.backgroundMasked = this.backgroundMasked;
        return copy;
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

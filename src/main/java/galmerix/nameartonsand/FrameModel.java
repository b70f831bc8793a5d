package galmerix.nameartonsand;

/**
 * One entry of the frame or effect strip: the thumbnail that the strip shows and the full image
 * that a pick lays over the picture.
 */
public class FrameModel {
    private int thumbId;
    private int frmId;

    public FrameModel(int thumbId, int frmId) {
        this.thumbId = thumbId;
        this.frmId = frmId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getFrmId() {
        return frmId;
    }
}

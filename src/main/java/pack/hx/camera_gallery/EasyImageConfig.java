package pack.hx.camera_gallery;

/**
 * Easy image configuration class.
 */
public interface EasyImageConfig {
	
	/**
	 * Request code used in picking photo from gallery intent.
	 */
	public static final int REQ_PICK_PIC_FROM_GALLERY = 7458;
	
	/**
	 * Request code used in taking photo intent.
	 */
	public static final int REQ_TAKE_PIC = 7459;
	
	/**
	 * Request code used in source picking dialog.
	 */
	public static final int REQ_SOURCE_CHOOSE = 7460;
	
}

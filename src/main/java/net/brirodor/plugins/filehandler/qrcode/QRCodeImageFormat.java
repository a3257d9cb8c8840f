/*
 * Image formats offered for saving; the lowercased name becomes the file extension.
 */
package net.brirodor.plugins.filehandler.qrcode;

public enum QRCodeImageFormat {

	PNG, JPG, BMP, GIF;

	private static final long serialVersionUID = 1621888949523021812L;

}

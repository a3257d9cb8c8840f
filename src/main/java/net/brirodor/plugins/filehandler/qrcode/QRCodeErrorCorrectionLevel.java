/*
 * Error correction levels offered in the editor's level list, from lowest to highest.
 */
package net.brirodor.plugins.filehandler.qrcode;

public enum QRCodeErrorCorrectionLevel {

	L, M, Q, H;

	private static final long serialVersionUID = -9140494739814579840L;

}

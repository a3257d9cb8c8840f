package net.brirodor.plugins.filehandler.qrcode;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.util.Properties;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ColorTool;
import net.brirodor.util.EnumHelper;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/** All settings for QR code creation. */
public final class QRCodeSettings
{
	/** Minimum image size. */
	public static final int IMAGE_SIZE_MIN =  100;
	/** Maximum image size. */
	public static final int IMAGE_SIZE_MAX = 1024;
	/** Default image size. */
	public static final int IMAGE_SIZE_DEF =  300;

	/** Minimum image margin. */
	public static final int IMAGE_MARGIN_MIN =  0;
	/** Maximum image margin. */
	public static final int IMAGE_MARGIN_MAX = 50;
	/** Default image margin. */
	public static final int IMAGE_MARGIN_DEF = 10;


	/**
	 * Property keys used by loadFromProperties and saveToProperties. Changing one makes stored
	 * settings unreadable under the old key.
	 */
	private static final String					KEY_BACKGROUND								= "background";
	private static final String					KEY_FOREGROUND								= "foreground";
	private static final String					KEY_FORMAT									= "format";
	private static final String					KEY_LEVEL									= "level";
	private static final String					KEY_MARGIN									= "margin";
	private static final String					KEY_SIZE									= "size";
	private static final String					KEY_TEXT									= "text";

	private QRCodeImageFormat					imageFormat									= QRCodeImageFormat.PNG;
	private QRCodeErrorCorrectionLevel			errorCorrectionLevel						= QRCodeErrorCorrectionLevel.M;
	private Color								backgroundColor								= Color.WHITE;
	private Color								foregroundColor								= Color.BLACK;
	private int									imageSize									= IMAGE_SIZE_DEF;
	private int									imageMargin									= IMAGE_MARGIN_DEF;
	private String								contentText;


	/** @return current image format. */
	public final QRCodeImageFormat getImageFormat()
	{
		return imageFormat;
	}


	/** Sets image format. 
	 * @param imageFormat Output file image format. */
	public final void setImageFormat(final QRCodeImageFormat imageFormat)
	{
		this.imageFormat = (QRCodeImageFormat) ArgumentTool.nonNullArgument(imageFormat);
	}


	/** @return current error correction level value. */
	public final QRCodeErrorCorrectionLevel getErrorCorrectionLevel()
	{
		return errorCorrectionLevel;
	}


	/** Sets error correction level. 
	 * @param errorCorrectionLevel Error correction level. */
	public final void setErrorCorrectionLevel(final QRCodeErrorCorrectionLevel errorCorrectionLevel)
	{
		this.errorCorrectionLevel = (QRCodeErrorCorrectionLevel) ArgumentTool.nonNullArgument(errorCorrectionLevel);
	}


	/** @return ZXing's error correction level value. */
	public final ErrorCorrectionLevel getZXingErrorCorrectionLevel()
	{
		// One-to-one mapping. The default branch is reached only if a constant is added to
		// QRCodeErrorCorrectionLevel without a case here.
		switch (errorCorrectionLevel)
		{
			case L :
				return ErrorCorrectionLevel.L;
			case M :
				return ErrorCorrectionLevel.M;
			case Q :
				return ErrorCorrectionLevel.Q;
			case H :
				return ErrorCorrectionLevel.H;
			default :
				throw new IllegalStateException("unsupported case: "+errorCorrectionLevel);
		}
	}


	/** @return current color for background. */
	public final Color getBackgroundColor()
	{
		return backgroundColor;
	}


	/** Sets background color. 
	 * @param backgroundColor Color for background. */
	public final void setBackgroundColor(final Color backgroundColor)
	{
		this.backgroundColor = (Color) ArgumentTool.nonNullArgument(backgroundColor);
	}


	/** @return current color for foreground. */
	public final Color getForegroundColor()
	{
		return foregroundColor;
	}


	/** Sets foreground color.
	 * @param foregroundColor Color for foreground. */
	public final void setForegroundColor(final Color foregroundColor)
	{
		this.foregroundColor = (Color) ArgumentTool.nonNullArgument(foregroundColor);
	}


	/** @return image size. */
	public final int getImageSize()
	{
		return imageSize;
	}


	/** Sets image size.
	 * @param imageSize Size of QR-code image. */
	public final void setImageSize(final int imageSize)
	{
		// Uses the same bounds that loadFromProperties clamps to.
		this.imageSize = ArgumentTool.valueInRange(imageSize,IMAGE_SIZE_MIN,IMAGE_SIZE_MAX);
	}


	/** @return image margin. */
	public final int getImageMargin()
	{
		return imageMargin;
	}


	/** Sets image margin. 
	 * @param imageMargin Margin outside of QR-code. */
	public final void setImageMargin(final int imageMargin)
	{
		this.imageMargin = ArgumentTool.valueInRange(imageMargin,IMAGE_MARGIN_MIN,IMAGE_MARGIN_MAX);
	}


	/** @return content text. */
	public final String getContentText()
	{
		return contentText;
	}


	/** Sets content text.
	 * @param contentText Text for QR-code. */
	public final void setContentText(final String contentText)
	{
		this.contentText = contentText;
	}


	/** Sets settings using information contained in properties.
	 * @param properties Properties holding information. */
	public final void loadFromProperties(final Properties properties)
	{
		// A missing or unparseable entry keeps the current value, so loading lays the properties
		// over the current settings. The text is the exception (see below).
		QRCodeImageFormat format = EnumHelper.parseFromNameNullAndCaseSafe(QRCodeImageFormat.class,properties.getProperty(KEY_FORMAT));
		if (format != null)
			imageFormat = format;

		QRCodeErrorCorrectionLevel level = EnumHelper.parseFromNameNullAndCaseSafe(QRCodeErrorCorrectionLevel.class,properties.getProperty(KEY_LEVEL));
		if (level != null)
			errorCorrectionLevel = level;

		backgroundColor = ColorTool.parseColor(properties.getProperty(KEY_BACKGROUND),backgroundColor);
		foregroundColor = ColorTool.parseColor(properties.getProperty(KEY_FOREGROUND),foregroundColor);
		// Clamped, not rejected: "2000" gives 1024, "abc" keeps the current size.
		imageSize = parseIntOrDefault(properties.getProperty(KEY_SIZE),IMAGE_SIZE_MIN,IMAGE_SIZE_MAX,imageSize);
		imageMargin = parseIntOrDefault(properties.getProperty(KEY_MARGIN),IMAGE_MARGIN_MIN,IMAGE_MARGIN_MAX,imageMargin);

		final String text = properties.getProperty(KEY_TEXT);
		// Newlines are stored as a backslash followed by n and backslashes as two backslashes; both
		// are restored here. A missing key sets the text to null instead of keeping it.
		contentText = text == null ? null : text.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)\\\\n","$1\n").replace("\\\\","\\");
	}


	/** Parses an integer limited to [min,max]; returns default value if missing or not a number. */
	private static int parseIntOrDefault(final String value, final int min, final int max, final int defaultValue)
	{
		int result = defaultValue;
		// Null or empty input keeps the default without trying to parse.
		if (value != null && value.length() > 0)
		{
			try
			{
				result = Math.min(max,Math.max(min,Integer.parseInt(value)));
			}
			catch (NumberFormatException ignored)
			{
			}
		}
		return result;
	}


	/** Stores current settings in properties.
	 * @param properties Properties for holding information. */
	public final void saveToProperties(final Properties properties)
	{
		// Enums are written with toString and read back by name.
		properties.setProperty(KEY_FORMAT,imageFormat.toString());
		properties.setProperty(KEY_LEVEL,errorCorrectionLevel.toString());
		properties.setProperty(KEY_BACKGROUND,ColorTool.formatColorUsingNames(backgroundColor));
		properties.setProperty(KEY_FOREGROUND,ColorTool.formatColorUsingNames(foregroundColor));
		properties.setProperty(KEY_SIZE,""+imageSize);
		properties.setProperty(KEY_MARGIN,""+imageMargin);
		// A null text is saved as an empty string, so after saving and loading it comes back as ""
		// and no longer equals the original.
		properties.setProperty(KEY_TEXT,contentText != null ? contentText.replace("\\","\\\\").replaceAll("\n","\\\\n") : "");
	}


	@Override
	public final boolean equals(final Object obj)
	{
		if (obj == this)
			return true;
		// Exact class match, so a settings object never equals an instance of another class.
		if (obj == null || getClass() != obj.getClass())
			return false;
		else
			return isEqualTo(obj);
	}


	private boolean isEqualTo(final Object obj)
	{
		QRCodeSettings that = (QRCodeSettings) obj;
		return	EqualTool.equals(this.imageFormat,that.imageFormat) &&
				EqualTool.equals(this.errorCorrectionLevel,that.errorCorrectionLevel) &&
				EqualTool.equals(this.backgroundColor,that.backgroundColor) &&
				EqualTool.equals(this.foregroundColor,that.foregroundColor) &&
				EqualTool.equals(this.imageSize,that.imageSize) &&
				EqualTool.equals(this.imageMargin,that.imageMargin) &&
				EqualTool.equals(this.contentText,that.contentText);
	}


	@Override
	public final int hashCode()
	{
		// Must stay consistent with isEqualTo.
		return HashTool.combine(getClass().hashCode(),computeFieldHash());
	}


	/*
	 * Compute our 'effective' hash code.
	 */
	private int computeFieldHash()
	{
		// Same seven fields as isEqualTo; keep both lists in step when adding a setting.
		return HashTool.combine(
			new int[]{
				HashTool.compute(imageFormat),
				HashTool.compute(errorCorrectionLevel),
				HashTool.compute(backgroundColor),
				HashTool.compute(foregroundColor),
				HashTool.compute(imageSize),
				HashTool.compute(imageMargin),
				HashTool.compute(contentText),
			});
	}

}

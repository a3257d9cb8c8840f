/*
 * Tests how QRCodeSettings loads from and saves to Properties. Loading lays each readable entry
 * over the current value and keeps the old value for an unreadable one; size and margin are
 * clamped into their bounds, and a missing text key gives null. A full store and load cycle must
 * give back settings that are equal, hash the same and keep newlines in the text.
 */
package net.brirodor.plugins.filehandler.qrcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class QRCodeSettingsTest
{
	/**
	 * The arguments are key and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Properties properties(final String... keysAndValues)
	{
		final Properties properties = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2)
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		return properties;
	}

	private static QRCodeSettings custom()
	{
		final QRCodeSettings settings = new QRCodeSettings();
		settings.setImageFormat(QRCodeImageFormat.GIF);
		settings.setErrorCorrectionLevel(QRCodeErrorCorrectionLevel.H);
		settings.setBackgroundColor(Color.YELLOW);
		// The foreground has alpha 0x80, so the round trip must keep alpha as well as RGB.
		settings.setForegroundColor(new Color(0x80102030, true));
		settings.setImageSize(500);
		settings.setImageMargin(7);
		settings.setContentText("line one\nline two");
		return settings;
	}

	@Test
	void loadingLaysReadableEntriesOverTheCurrentValues()
	{
		final QRCodeSettings settings = custom();
		// "x", "not a colour", "abc" and "" cannot be read, so level, background, size and margin
		// keep their custom values. "jpg" and "#ff00ff" are read.
		settings.loadFromProperties(properties("format", "jpg", "level", "x", "background", "not a colour",
			"foreground", "#ff00ff", "size", "abc", "margin", "", "text", "t"));
		assertEquals(QRCodeImageFormat.JPG, settings.getImageFormat());
		assertEquals(QRCodeErrorCorrectionLevel.H, settings.getErrorCorrectionLevel());
		assertEquals(Color.YELLOW, settings.getBackgroundColor());
		assertEquals(Color.MAGENTA, settings.getForegroundColor());
		assertEquals(500, settings.getImageSize());
		assertEquals(7, settings.getImageMargin());

		// Lower-case "q" and the underscored name "light_gray" are accepted. 2000 is clamped down
		// to IMAGE_SIZE_MAX and -3 up to IMAGE_MARGIN_MIN.
		settings.loadFromProperties(properties("level", "q", "background", "light_gray", "size", "2000", "margin", "-3"));
		assertEquals(QRCodeErrorCorrectionLevel.Q, settings.getErrorCorrectionLevel());
		assertEquals(Color.LIGHT_GRAY, settings.getBackgroundColor());
		assertEquals(QRCodeSettings.IMAGE_SIZE_MAX, settings.getImageSize());
		assertEquals(QRCodeSettings.IMAGE_MARGIN_MIN, settings.getImageMargin());
		assertNull(settings.getContentText(), "a missing text key gives null");

		// 5 is clamped up to IMAGE_SIZE_MIN and 99 down to IMAGE_MARGIN_MAX.
		settings.loadFromProperties(properties("size", "5", "margin", "99"));
		assertEquals(QRCodeSettings.IMAGE_SIZE_MIN, settings.getImageSize());
		assertEquals(QRCodeSettings.IMAGE_MARGIN_MAX, settings.getImageMargin());
	}

	@Test
	void savedSettingsLoadBackEqualWithTheirNewlines()
		throws Exception
	{
		final QRCodeSettings saved = custom();
		final Properties properties = new Properties();
		saved.saveToProperties(properties);
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Properties.store writes the newline in the text as an escape, and load turns it back
		// into a newline.
		properties.store(bytes, null);
		final Properties stored = new Properties();
		stored.load(new ByteArrayInputStream(bytes.toByteArray()));

		final QRCodeSettings loaded = new QRCodeSettings();
		loaded.loadFromProperties(stored);
		assertEquals("line one\nline two", loaded.getContentText());
		assertEquals(saved, loaded);
		assertEquals(saved.hashCode(), loaded.hashCode());

		// Changing only the margin must break equality, so equals compares the margin.
		loaded.setImageMargin(8);
		assertNotEquals(saved, loaded);
	}
}

package net.brirodor.plugins.filehandler.qrcode;

import static org.junit.jupiter.api.Assertions.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Helpers for driving the handlers' components on the event thread. */
final class SwingTestSupport
{
	private SwingTestSupport()
	{
	}

	/** @return the result of the call, run on the event thread (directly when already there). */
	static <T> T onEdt(final Callable<T> call)
		throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
			return call.call();
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(call.call());
			}
			catch (Exception e)
			{
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Runs the work on the event thread and waits for it. */
	static void edt(final Runnable work)
		throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
			work.run();
		else
			SwingUtilities.invokeAndWait(work);
	}

	/** @return a shown frame holding the component; the caller disposes it. */
	static JFrame show(final Component component)
		throws Exception
	{
		return onEdt(() -> {
			final JFrame frame = new JFrame();
			frame.add(component);
			frame.setSize(900, 600);
			frame.setVisible(true);
			return frame;
		});
	}

	static void click(final Component root, final String text)
		throws Exception
	{
		edt(() -> button(root, text).doClick());
	}

	/** @return the first component of the type under the root that matches. */
	static <T> T find(final Component root, final Class<T> type, final Predicate<T> match)
	{
		if (type.isInstance(root) && match.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof Container)
		{
			for (Component child : ((Container) root).getComponents())
			{
				final T found = find(child, type, match);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** @return the toolbar button whose text starts with the given text. */
	static AbstractButton button(final Component root, final String text)
	{
		return find(root, AbstractButton.class, b -> b.getText() != null && b.getText().startsWith(text));
	}

	static void waitFor(final BooleanSupplier condition)
		throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			if (onEdt(() -> condition.getAsBoolean()))
				return;
			Thread.sleep(50);
		}
		fail("condition not met in time");
	}

	/** Runs the trigger later, waits for the dialog it opens and presses the choice. @return the dialog's message. */
	static String answerDialog(final Runnable trigger, final String choice)
		throws Exception
	{
		SwingUtilities.invokeLater(trigger);
		final AtomicReference<JDialog> dialog = new AtomicReference<JDialog>();
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					dialog.set((JDialog) window);
			return dialog.get() != null;
		});
		final JOptionPane pane = find(dialog.get(), JOptionPane.class, p -> true);
		click(pane, choice);
		return String.valueOf(pane.getMessage());
	}

	static BufferedImage encode(final String text, final BarcodeFormat format, final int width, final int height)
		throws Exception
	{
		return MatrixToImageWriter.toBufferedImage(new MultiFormatWriter().encode(text, format, width, height));
	}

	static String decode(final BufferedImage image)
		throws Exception
	{
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)))).getText();
	}
}

/*
 * Shows Swing components in a real window and drives them on the event thread: the calendar pane's
 * date buttons and listener, the memory viewer's text, and a scene pane built from chips cut by
 * EMChipsetImage, a config saved and reloaded, and two Piece objects. The scene test dispatches a
 * press, drags and a release, then reads pixels of the saved screenshot to check where the tiles,
 * the link and the message text were drawn. show() sets the frame and close() disposes it after
 * each test.
 */
package jp.ne.zallenor.unofficial.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.ne.zallenor.unofficial.gui.event.EMCalendarEvent;
import jp.ne.zallenor.unofficial.gui.event.EMCalendarListener;
import jp.ne.zallenor.unofficial.gui.object.EMDisplayableObject;
import jp.ne.zallenor.unofficial.gui.object.EMLinkableObject;
import jp.ne.zallenor.unofficial.gui.object.EMMouseActionEnableObject;
import jp.ne.zallenor.unofficial.gui.object.EMMoveableObject;

/** Under Xvfb: the calendar, the memory viewer, chip images and the scene pane, shown in a window. */
class GuiJobsTest {

	/** The caller's scene object: a movable, linkable tile that records the mouse events it is handed. */
	static class Piece extends EMDisplayableObject implements EMMoveableObject, EMLinkableObject, EMMouseActionEnableObject {
		/**
		 * Changed through setLocation when the pane drags the piece.
		 */
		double x, y;
		final String name;
		final Image image;
		EMDisplayableObject target;
		/**
		 * IDs of the mouse events handed to the piece, in arrival order.
		 */
		final List<Integer> events = new ArrayList<Integer>();

		Piece(String aName, Image aImage, double aX, double aY) { name = aName; image = aImage; x = aX; y = aY; }
		public String getName() { return name; }
		public Image getImage() { return image; }
		public Color getWindowColor() { return null; }
		public Color getColor() { return null; }
		public Font getFont() { return null; }
		public double getX() { return x; }
		public double getY() { return y; }
		/**
		 * The box is 32 by 32 from (x, y), the size of one chip.
		 */
		public double getWidth() { return 32; }
		public double getHeight() { return 32; }
		public long getTime() { return 0; }
		public String getMessage() { return ""; }
		public String getComment() { return ""; }
		public void setLocation(double aX, double aY) { x = aX; y = aY; }
		public EMDisplayableObject getLinkTarget() { return target; }
		public Stroke getLinkStroke() { return null; }
		public Color getLinkColor() { return null; }
		public void mousePressed(MouseEvent aEvent) { events.add(aEvent.getID()); }
		public void mouseReleased(MouseEvent aEvent) { events.add(aEvent.getID()); }
		public void mouseClicked(MouseEvent aEvent) { events.add(aEvent.getID()); }
		public void mouseDragged(MouseEvent aEvent) { events.add(aEvent.getID()); }
	}

	@TempDir
	File dir;

	/**
	 * Set by show() and disposed after each test.
	 */
	private JFrame frame;

	@AfterEach
	void close() throws Exception {
		// The null check covers a test that fails before show().
		SwingUtilities.invokeAndWait(() -> { if (frame != null) frame.dispose(); });
	}

	private void show(java.awt.Component aComponent) throws Exception {
		// The frame is built and shown on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("test");
			frame.add(aComponent);
			frame.pack();
			frame.setVisible(true);
		});
	}

	/** The selected Sunday shows the selected colour; clicking a day fires dateSelected with its holiday name, Sunday or not. */
	@Test
	void calendarClickFiresDateSelected() throws Exception {
		// GregorianCalendar counts months from zero, so its month 1 below is the month the pane
		// opens on with 2; the day 11 is a Sunday and starts selected.
		EMCalendarPane calendar = new EMCalendarPane(2024, 2, 11);
		List<EMCalendarEvent> selected = new ArrayList<EMCalendarEvent>();
		calendar.setEMCalendarListener(new EMCalendarListener() {
			public void dateSelected(EMCalendarEvent aEvent) { selected.add(aEvent); }
			public void dateChanged() { }
		});
		show(calendar);
		EMDateButton sunday = calendar.getDateButton(new GregorianCalendar(2024, 1, 11).getTime());
		// Blue marks the selected day; the Sunday must keep it through the clicks.
		assertEquals(Color.BLUE, sunday.getForeground());
		SwingUtilities.invokeAndWait(() -> {
			// The Monday after the Sunday is clicked first, then the Sunday again.
			calendar.getDateButton(new GregorianCalendar(2024, 1, 12).getTime()).doClick();
			calendar.getDateButton(new GregorianCalendar(2024, 1, 11).getTime()).doClick();
		});
		assertEquals(2, selected.size());
		assertEquals("2024-02-12", String.format("%tF", selected.get(0).getDate()));
		// The Monday is a holiday and carries the substitute-holiday name; the Sunday carries the
		// holiday's own name.
		assertTrue(selected.get(0).isHoliday());
		assertEquals("振替休日(建国記念の日)", selected.get(0).getDateName());
		assertEquals("建国記念の日", selected.get(1).getDateName());
		assertEquals(Color.BLUE, sunday.getForeground());
		// The last click leaves the Sunday as the selected date.
		assertEquals("2024-02-11", String.format("%tF", calendar.getSelectedDate()));
	}

	/** After start() the viewer shows used/total/max figures. */
	@Test
	void memoryViewerShowsFigures() throws Exception {
		EMVMMemoryViewer viewer = new EMVMMemoryViewer(50);
		show(viewer);
		// The text before start() is kept to detect the first update.
		String before = viewer.getText();
		viewer.start();
		// Polls up to 50 times, 50 ms apart, about 2.5 s, until the text changes.
		for (int i = 0; i < 50 && viewer.getText().equals(before); i++) Thread.sleep(50);
		viewer.stop();
		// Three figures in MB with two decimals, separated by slashes.
		assertTrue(viewer.getText().matches("\\d+\\.\\d\\dMB/\\d+\\.\\d\\dMB/\\d+\\.\\d\\dMB"), viewer.getText());
	}

	/** Tiles cut by EMChipsetImage paint a scene; a click selects, a drag moves the movable one, and the screenshot shows it all. */
	@Test
	void screenPanePaintsSelectsDragsAndSaves() throws Exception {
		// A 64 by 32 image: the left 32-pixel square red, the right one magenta, so 32 by 32 cuts
		// give two chips.
		BufferedImage tiles = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = tiles.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 32, 32);
		g.setColor(Color.MAGENTA);
		g.fillRect(32, 0, 32, 32);
		g.dispose();
		File tileFile = new File(dir, "tiles.png");
		ImageIO.write(tiles, "png", tileFile);
		EMChipsetImage chips = new EMChipsetImage(tileFile.getPath(), 32, 32);
		// Column 1, row 0 is the right square, the magenta one.
		Image magenta = chips.getChip(1, 0);
		assertEquals(32, magenta.getWidth(null));

		EMScreenPaneConfig config = new EMScreenPaneConfig();
		config.setSize(320, 240);
		config.setTitle("Scene");
		config.setCharColor(Color.YELLOW);
		// Saved to XML and read into a fresh config, so the pane runs on the reloaded values.
		config.save(new File(dir, "pane.xml").getPath());
		EMScreenPaneConfig loaded = new EMScreenPaneConfig();
		loaded.load(new File(dir, "pane.xml").getPath());

		// The mover covers 50..82 on both axes and links to the anchor, which covers 200..232 by
		// 40..72.
		Piece mover = new Piece("mover", magenta, 50, 50);
		Piece anchor = new Piece("anchor", chips.getChip(0, 0), 200, 40);
		mover.target = anchor;
		EMScreenPane pane = new EMScreenPane();
		pane.setConfig(loaded);
		pane.addObjects(EMScreenPane.LAYER_0, new EMDisplayableObject[] {anchor});
		pane.addObjects(EMScreenPane.LAYER_1, new EMDisplayableObject[] {mover});
		// The first message begins with M, the glyph whose width bounds the left-edge check below.
		pane.setMessages(new String[] {"MMMM", "second"});
		show(pane);
		pane.start();

		// A one-element array lets the lambda report the selection seen right after the press.
		boolean[] selectedWhilePressed = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			// 60,60 lies inside the mover's box, so the press selects it.
			pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_PRESSED, 60, 60));
			selectedWhilePressed[0] = pane.isSelected(EMScreenPane.LAYER_1, 0);
			// The drags move +15,+10 and then +15,+10, in total +30,+20 from the press, so the
			// mover ends at 80,70.
			pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_DRAGGED, 75, 70));
			pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_DRAGGED, 90, 80));
			pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_RELEASED, 90, 80));
		});
		assertTrue(selectedWhilePressed[0]);
		assertEquals(80, mover.getX());
		assertEquals(70, mover.getY());
		assertEquals(200, anchor.getX());
		// Press, both drags and the release reach the piece; no click event is recorded.
		assertEquals(List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED), mover.events);

		File shot = new File(dir, "shot.png");
		SwingUtilities.invokeAndWait(() -> {
			try {
				// Runs on the event thread; the lambda can't throw checked exceptions, so a
				// failure is wrapped.
				pane.saveScreenShot(shot);
			} catch (Exception aException) {
				throw new RuntimeException(aException);
			}
		});
		pane.stop();
		BufferedImage image = ImageIO.read(shot);
		assertEquals(320, image.getWidth());
		// 90,80 lies inside the moved mover at 80..112 by 70..102, so it shows the magenta chip.
		assertEquals(Color.MAGENTA.getRGB(), image.getRGB(90, 80));
		// 210,50 lies inside the anchor's red chip.
		assertEquals(Color.RED.getRGB(), image.getRGB(210, 50));
		// The midpoint of the two centres, mover (96,86) and anchor (216,56), is (156,71), which
		// must be blue.
		assertEquals(Color.BLUE.getRGB(), image.getRGB(156, 71));

		// the first glyph of the message window starts at the text area's left edge (x = 10)
		FontMetrics metrics = pane.getFontMetrics(loaded.getCharFont());
		// The message window's top is at 60% of the 240-pixel height, row 144.
		int top = (int) (240 * 0.6);
		int left = Integer.MAX_VALUE;
		// Rows from 8 below that top to one line height further, columns 3 to 99, are searched for
		// the yellow character colour.
		for (int y = top + 8; y <= top + metrics.getHeight() + 1; y++) {
			for (int x = 3; x < 100; x++) {
				if (image.getRGB(x, y) == Color.YELLOW.getRGB()) left = Math.min(left, x);
			}
		}
		// The leftmost yellow pixel must lie within one M's width from x = 10.
		assertTrue(left >= 10 && left < 10 + metrics.charWidth('M'), "first glyph at x=" + left);
	}

	private static MouseEvent mouse(EMScreenPane aPane, int aId, int aX, int aY) {
		// A left-button event with click count 1 at the given point, stamped with the current
		// time.
		return new MouseEvent(aPane, aId, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, aX, aY, 1, false, MouseEvent.BUTTON1);
	}
}

/*
 * Drives JTableTeszt the way a user would, through the components of its window. Before each test,
 * indít starts the program in its own frame, as init(String[]) does. It then finds the parts by
 * their BorderLayout places: the main table and the fixed-column table in the centre scroll pane,
 * the log to the north and the control panel to the south. The tests press panel buttons, pick
 * combo box items and send mouse events to headers, then check table state, cell renderers and the
 * log. Every Swing step goes through edt, and leállít disposes the frame after each test.
 */
package elte.java2_utikalauz5.swing;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthTableUI;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A JTableTeszt feladatait a felhasználó módjára, az ablak komponensein át próbálja ki.
 */
public class JTableTesztTest {

    /**
     * Set on the event thread by indít and read by every test; each test gets a freshly built
     * program.
     */
    private JTableTeszt teszt;
    private JFrame keret;
    private JTable tábla, fixtábla;
    private JTextArea napló;
    private JPanel panel;

    /** Úgy indítja a programot, ahogy a main. */
    @Before
    public void indít() throws Throwable {
	edt(() -> {
		teszt = new JTableTeszt();
		teszt.init(new String[0]);
		// init(String[]) adds the applet to a new JFrame, so that frame is its window ancestor.
		keret = (JFrame)SwingUtilities.getWindowAncestor(teszt);
		BorderLayout elrendezés = (BorderLayout)teszt.getContentPane().getLayout();
		JScrollPane pane = (JScrollPane)elrendezés.getLayoutComponent(BorderLayout.CENTER);
		tábla = (JTable)pane.getViewport().getView();
		// The fixed columns live in a second table shown as the scroll pane's row header.
		fixtábla = (JTable)pane.getRowHeader().getView();
		napló = (JTextArea)((JScrollPane)elrendezés.getLayoutComponent(BorderLayout.NORTH))
		    .getViewport().getView();
		panel = (JPanel)elrendezés.getLayoutComponent(BorderLayout.SOUTH);
	    });
    }

    @After
    public void leállít() throws Throwable {
	// dispose closes the frame without a window-closing event, so EXIT_ON_CLOSE does not end the
	// test JVM.
	edt(() -> keret.dispose());
    }

    @Test
    public void indulás() throws Throwable {
	edt(() -> {
		assertEquals(teszt.getAppletInfo(), keret.getTitle());
		assertTrue(keret.isShowing());
		assertEquals(50, tábla.getRowCount());
		assertEquals(11, tábla.getColumnCount());
		assertEquals("1 (A)", tábla.getColumnModel().getColumn(0).getHeaderValue());
		assertEquals("10 (J)", tábla.getColumnModel().getColumn(9).getHeaderValue());
		assertEquals("pirossor", tábla.getColumnModel().getColumn(10).getHeaderValue());
		// The expected values match (row+1)*(column+1): (2,3) gives 3*4=12, and (0,1) gives 2.
		assertEquals(12, tábla.getValueAt(2, 3));
		for (int i = 0; i < 50; ++i)
		    assertEquals(false, tábla.getValueAt(i, 10));
		assertEquals(0, fixtábla.getColumnCount());
		assertNotNull(gomb("Metal"));
	    });
    }

    @Test
    public void cellákMegjelenítése() throws Throwable {
	edt(() -> {
		// Row 1, column 1 holds 4, a square number, which is expected to render green, centred and
		// with an icon; 12 at (2,3) is not square and gets the table background.
		JLabel négyzet = cella(tábla, 1, 1);
		assertEquals(Color.green, négyzet.getBackground());
		assertNotNull(négyzet.getIcon());
		assertEquals(SwingConstants.CENTER, négyzet.getHorizontalAlignment());
		assertNull(cella(tábla, 2, 3).getIcon());
		assertEquals(tábla.getBackground(), cella(tábla, 2, 3).getBackground());
		fixál(0, 0);
	    });
	edt(() -> {
		// Flushes pending repaints first, so the dirty region checked after the click can only
		// come from the "ikonok?" toggle.
		RepaintManager.currentManager(fixtábla).paintDirtyRegions();
		assertNotNull(cella(fixtábla, 0, 0).getIcon());
		gomb("ikonok?").doClick();
		assertFalse(RepaintManager.currentManager(fixtábla).getDirtyRegion(fixtábla).isEmpty());
		assertNull(cella(fixtábla, 0, 0).getIcon());
		assertNull(cella(tábla, 1, 0).getIcon());
		assertEquals(Color.lightGray, cella(fixtábla, 1, 0).getBackground());
	    });
    }

    @Test
    public void szerkesztés() throws Throwable {
	edt(() -> {
		// Editing starts switched off; "szerkeszthető?" is a toggle that allows it.
		assertFalse(tábla.editCellAt(0, 1));
		gomb("szerkeszthető?").doClick();
		assertTrue(tábla.editCellAt(0, 1));
	    });
	edt(() -> {
		JTextField mező = (JTextField)tábla.getEditorComponent();
		assertEquals("2", mező.getSelectedText());
		mező.setText("49");
		tábla.getCellEditor().stopCellEditing();
		assertEquals(49, tábla.getValueAt(0, 1));
		assertEquals(Color.green, cella(tábla, 0, 1).getBackground());
		
		// "4x" is not a number, so it is expected to be stored as text and rendered left-aligned.
		tábla.editCellAt(0, 2);
		((JTextField)tábla.getEditorComponent()).setText("4x");
		tábla.getCellEditor().stopCellEditing();
		assertEquals("4x", tábla.getValueAt(0, 2));
		assertEquals(SwingConstants.LEFT, cella(tábla, 0, 2).getHorizontalAlignment());
	    });
    }

    /** A piros sor a fix oszlopokban is piros, a négyzetszám zöld marad. */
    @Test
    public void pirosSor() throws Throwable {
	edt(() -> {
		fixál(0, 0);
		gomb("szerkeszthető?").doClick();
		// The view index is looked up by header name because fixing columns shifts view indexes,
		// while the model column stays 10.
		int p = tábla.getColumnModel().getColumnIndex("pirossor");
		tábla.editCellAt(2, p);
		((AbstractButton)tábla.getEditorComponent()).doClick();
		assertEquals(true, tábla.getModel().getValueAt(2, 10));
		assertEquals(Color.red, cella(tábla, 2, 0).getBackground());
		assertEquals(Color.red, cella(fixtábla, 2, 0).getBackground());
		assertEquals(Color.green, cella(tábla, 2, 1).getBackground());
		
		tábla.editCellAt(2, p);
		((AbstractButton)tábla.getEditorComponent()).doClick();
		assertEquals(false, tábla.getModel().getValueAt(2, 10));
		assertEquals(tábla.getBackground(), cella(tábla, 2, 0).getBackground());
	    });
    }

    @Test
    public void rendezés() throws Throwable {
	edt(() -> {
		// Clicking the column C header sorts it. The expected order, 102 first and 99 last, is the
		// values compared as text. Since 102 = 34*3, column A of that row shows 34.
		fejlécKattint(tábla, "3 (C)");
		assertEquals(102, tábla.getValueAt(0, 2));
		assertEquals(34, tábla.getValueAt(0, 0));
		assertEquals(99, tábla.getValueAt(49, 2));
		// The sorted column is expected to get a header renderer that marks the sort; pirossor
		// never gets one.
		assertNotNull(tábla.getColumnModel().getColumn(2).getHeaderRenderer());
		fejlécKattint(tábla, "3 (C)");
		assertEquals(99, tábla.getValueAt(0, 2));
		assertEquals(102, tábla.getValueAt(49, 2));
	    });
    }

    /** A pirossor fejléce nem rendez; a fix fejléc rendez; a rendezőoszlop szerkesztése újrarendez. */
    @Test
    public void rendezésSzabályai() throws Throwable {
	edt(() -> {
		fejlécKattint(tábla, "pirossor");
		assertEquals(1, tábla.getValueAt(0, 0));
		assertEquals(50, tábla.getValueAt(49, 0));
		assertNull(tábla.getColumnModel().getColumn(10).getHeaderRenderer());
		
		fixál(0, 0);
		fejlécKattint(fixtábla, "1 (A)");
		// The fixed column A also sorts as text: 1, then 10. Editing 1 to 5 moves it, which leaves
		// 10 on top.
		assertEquals(1, fixtábla.getValueAt(0, 0));
		assertEquals(10, fixtábla.getValueAt(1, 0));
		gomb("szerkeszthető?").doClick();
		fixtábla.editCellAt(0, 0);
		((JTextField)fixtábla.getEditorComponent()).setText("5");
		fixtábla.getCellEditor().stopCellEditing();
		assertEquals(10, fixtábla.getValueAt(0, 0));
	    });
    }

    @Test
    public void fixOszlopok() throws Throwable {
	JViewport sorfejléc = (JViewport)fixtábla.getParent();
	edt(() -> {
		fixál(0, 1);
		assertEquals(2, fixtábla.getColumnCount());
		assertEquals(9, tábla.getColumnCount());
		assertEquals("2 (B)", fixtábla.getColumnModel().getColumn(1).getHeaderValue());
		// The row header viewport's width must follow the total width of the fixed columns.
		assertEquals(fixtábla.getColumnModel().getTotalColumnWidth(), sorfejléc.getPreferredSize().width);
		
		fixtábla.setColumnSelectionInterval(0, 0);
		gomb("oszlopok visszavétele").doClick();
		assertEquals(1, fixtábla.getColumnCount());
		// With 10 columns in the main table, index 9 is the last one, so the returned column is
		// appended at the end.
		assertEquals("1 (A)", tábla.getColumnModel().getColumn(9).getHeaderValue());
		assertEquals(fixtábla.getColumnModel().getTotalColumnWidth(), sorfejléc.getPreferredSize().width);
		
		fixtábla.getColumnModel().getColumn(0).setWidth(120);
		JTableHeader fejléc = fixtábla.getTableHeader();
		// A header mouse release after the width change is what the test expects to resize the
		// viewport to 120.
		fejléc.dispatchEvent(new MouseEvent(fejléc, MouseEvent.MOUSE_RELEASED, 0, 0, 120, 5, 1, false));
		assertEquals(120, sorfejléc.getPreferredSize().width);
	    });
	// Checked in a later event-thread step, so events queued by the scroll run before the
	// assertion.
	edt(() -> sorfejléc.setViewPosition(new Point(0, 200)));
	edt(() -> assertEquals(200, ((JViewport)tábla.getParent()).getViewPosition().y));
    }

    @Test
    public void fixálásOszlopkiválasztásNélkül() throws Throwable {
	edt(() -> {
		// Column selection has not been switched on, so the expected result is that fixing moves
		// nothing.
		tábla.setColumnSelectionInterval(0, 1);
		gomb("oszlopok fixálása").doClick();
		assertEquals(0, fixtábla.getColumnCount());
		assertEquals(11, tábla.getColumnCount());
	    });
    }

    @Test
    public void kiválasztás() throws Throwable {
	edt(() -> {
		gomb("oszlop kiválasztható?").doClick();
		assertTrue(tábla.getColumnSelectionAllowed() && fixtábla.getColumnSelectionAllowed());
		gomb("sor kiválasztható?").doClick();
		assertFalse(tábla.getRowSelectionAllowed() || fixtábla.getRowSelectionAllowed());
		gomb("mező kiválasztható?").doClick();
		assertTrue(tábla.getCellSelectionEnabled() && fixtábla.getCellSelectionEnabled());
		
		// Combo boxes are used by traversal order: 0 sets auto-resize, 1 the row selection mode
		// and 2 the column selection mode.
		List<JComboBox> kombók = keres(panel, JComboBox.class, new ArrayList<>());
		kombók.get(1).setSelectedItem("SINGLE");
		assertEquals(ListSelectionModel.SINGLE_SELECTION, fixtábla.getSelectionModel().getSelectionMode());
		kombók.get(2).setSelectedItem("SINGLE_INTERVAL");
		assertEquals(ListSelectionModel.SINGLE_INTERVAL_SELECTION,
			     tábla.getColumnModel().getSelectionModel().getSelectionMode());
		assertEquals(ListSelectionModel.SINGLE_INTERVAL_SELECTION,
			     fixtábla.getColumnModel().getSelectionModel().getSelectionMode());
	    });
    }

    @Test
    public void elrendezés() throws Throwable {
	edt(() -> {
		keres(panel, JComboBox.class, new ArrayList<>()).get(0).setSelectedItem("OFF");
		assertEquals(JTable.AUTO_RESIZE_OFF, tábla.getAutoResizeMode());
		assertEquals(JTable.AUTO_RESIZE_OFF, fixtábla.getAutoResizeMode());
		gomb("vízszintes vonalak?").doClick();
		assertFalse(tábla.getShowHorizontalLines() || fixtábla.getShowHorizontalLines());
		gomb("függőleges vonalak?").doClick();
		assertFalse(tábla.getShowVerticalLines() || fixtábla.getShowVerticalLines());
		gomb("oszlopok mozgathatók?").doClick();
		assertFalse(tábla.getTableHeader().getReorderingAllowed());
		gomb("oszlopok méretezhetők?").doClick();
		assertFalse(tábla.getTableHeader().getResizingAllowed());
	    });
    }

    @Test
    public void eseménynapló() throws Throwable {
	edt(() -> {
		// This update event must already be logged at startup, before the test touches anything.
		assertTrue(napló.getText().contains("TableModelEvent: oszlop=3, kezdő sor=2, végsor=2, típus=UPDATE"));
		assertTrue(napló.getText().contains("columnMarginChanged"));
		fixál(0, 1);
		assertTrue(napló.getText().contains("Kiválasztott oszlopok száma=2"));
		assertTrue(napló.getText().contains("TableColumnModelEvent: columnRemoved: fromIndex=0"));
		fixtábla.changeSelection(0, 0, false, false);
		assertTrue(napló.getText().contains("Kiválasztott fix oszlopok száma=1"));
		assertTrue(napló.getText().contains("Kiválasztott sorok száma=1"));
		gomb("vízszintes vonalak?").doClick();
		// The toggle's property change, logged as name=value, must be the last line.
		assertTrue(napló.getText().endsWith("showHorizontalLines=false\n"));
	    });
    }

    /** Stílusváltás után megmarad az adat, a szín, a rendezés jele és a fix oszlop. */
    @Test
    public void stílusváltás() throws Throwable {
	// The look and feel is global to UIManager, so finally switches back to Metal for the tests
	// that follow.
	try {
	    edt(() -> {
		    fixál(0, 0);
		    fejlécKattint(tábla, "3 (C)");
		    gomb("Nimbus").doClick();
		    assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		    assertTrue(tábla.getUI() instanceof SynthTableUI);
		    assertEquals(34, fixtábla.getValueAt(0, 0));
		    assertEquals(Color.green, cella(fixtábla, 2, 0).getBackground());
		    assertNotNull(tábla.getColumnModel().getColumn(1).getHeaderRenderer());
		    // Painting the whole root pane makes any exception from the new UI delegates surface
		    // here.
		    BufferedImage kép = new BufferedImage(keret.getWidth(), keret.getHeight(), BufferedImage.TYPE_INT_RGB);
		    keret.getRootPane().paint(kép.getGraphics());
		});
	}
	finally {
	    edt(() -> gomb("Metal").doClick());
	}
    }

    /** A sikertelen stílusváltás hibája a naplóba kerül. */
    @Test
    public void hibásStílus() throws Throwable {
	UIManager.LookAndFeelInfo[] eredeti = UIManager.getInstalledLookAndFeels();
	// The name points at a class that does not exist. The program is rebuilt afterwards because
	// init creates one action per installed look and feel, and only then.
	UIManager.installLookAndFeel("Hiányzó", "nincs.ilyen.Stílus");
	try {
	    leállít();
	    indít();
	    edt(() -> {
		    gomb("Hiányzó").doClick();
		    // setLookAndFeel fails to load the class; SwingTeszt's action catches the exception
		    // and logs it with naplóz.
		    assertTrue(napló.getText().contains("ClassNotFoundException"));
		});
	}
	finally {
	    // Restores the installed list so the bogus entry does not reach other tests.
	    UIManager.setInstalledLookAndFeels(eredeti);
	}
    }

    /** Oszlopkiválasztással fixálja a megadott oszlopokat. */
    private void fixál(int első, int utolsó) {
	// "oszlop kiválasztható?" is a toggle, so this assumes column selection is still off, as it is
	// after startup.
	gomb("oszlop kiválasztható?").doClick();
	tábla.setColumnSelectionInterval(első, utolsó);
	gomb("oszlopok fixálása").doClick();
    }

    /** Egérlenyomás a megnevezett oszlop fejlécén. */
    private void fejlécKattint(JTable t, String név) {
	JTableHeader fejléc = t.getTableHeader();
	// Aims at the header cell's horizontal centre, 5 pixels below its top edge, so the click lands
	// inside that header.
	Rectangle r = fejléc.getHeaderRect(t.getColumnModel().getColumnIndex(név));
	// A press followed by a release with button 1, dispatched straight to the header, stands in
	// for a real click.
	for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
	    fejléc.dispatchEvent(new MouseEvent(fejléc, id, 0, 0, r.x + r.width/2, r.y + 5, 1, false,
						MouseEvent.BUTTON1));
    }

    /** A cella megjelenítő komponense. */
    private JLabel cella(JTable t, int sor, int oszlop) {
	// prepareRenderer applies selection and row state as painting would. The cast needs a JLabel
	// renderer, so it is never used on the boolean column.
	return (JLabel)t.prepareRenderer(t.getCellRenderer(sor, oszlop), sor, oszlop);
    }

    /** A vezérlőpanel adott feliratú gombja. */
    private AbstractButton gomb(String felirat) {
	// Returns the first button with exactly this label, in depth-first order.
	for (AbstractButton g : keres(panel, AbstractButton.class, new ArrayList<>()))
	    if (felirat.equals(g.getText()))
		return g;
	// A missing label fails the test with the label in the message, rather than with a
	// NullPointerException.
	throw new AssertionError("nincs gomb: " + felirat);
    }

    /** Az adott osztályú komponensek, bejárási sorrendben. */
    private <T> List<T> keres(Container tároló, Class<T> osztály, List<T> lista) {
	// Searches every nested container, including matches themselves, since each JComponent is a
	// Container.
	for (Component k : tároló.getComponents()) {
	    if (osztály.isInstance(k))
		lista.add(osztály.cast(k));
	    if (k instanceof Container)
		keres((Container)k, osztály, lista);
	}
	return lista;
    }

    /** Az eseménykezelő szálon futtatja a lépést, és továbbadja a hibáját. */
    private void edt(Runnable lépés) throws Throwable {
	// invokeAndWait wraps any throwable from the step in InvocationTargetException. Rethrowing the
	// cause lets JUnit report the original AssertionError. It must not be called from the event
	// thread itself.
	try {
	    SwingUtilities.invokeAndWait(lépés);
	}
	catch (InvocationTargetException e) {
	    throw e.getCause();
	}
    }
}

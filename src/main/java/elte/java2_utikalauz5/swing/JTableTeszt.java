/*
 * Builds a demo window around a 50-row table whose model gets an eleventh flag column, shown
 * through two JTables that share one model, one row selection model, one cell renderer and one
 * cell editor. The second table sits in the scroll pane's row header and holds the columns moved
 * out of the main column model by the "fix" button; "defix" moves them back, and stateChanged
 * keeps the main view's vertical position equal to the row header's. Clicking a column header
 * picks the sort column and direction, and Modell re-sorts its rows by binary insertion whenever
 * that column or the whole table changes. Check boxes and combo boxes in the bottom panel route
 * through actionPerformed and itemStateChanged, which mostly apply each setting to both tables.
 * Selection, column-model and model events are passed to naplóz.
 */
package elte.java2_utikalauz5.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Javax.swing.JTable osztályt tesztelő osztály.
 * 
 */
public class JTableTeszt extends SwingTeszt
	implements ChangeListener, TableColumnModelListener, ListSelectionListener, ItemListener, MouseListener {
    
    private static final long serialVersionUID = 15L;
    /** JTable táblázat tartalma */
    private Modell modell;
    /** modell oszlopai */
    private DefaultTableColumnModel oszlopmodell;
    /** JTable táblázat megjelenítésre */
    private JTable tábla;
    /** fixált oszlopok */
    private DefaultTableColumnModel fixoszlopmodell;
    /** fixált oszlopokat tartó táblázat */
    private JTable fixtábla;
    /** sorkiválasztás módja */
    private JComboBox sorkiválasztás;
    /** oszlopkiválasztás módja */
    private JComboBox oszlopkiválasztás;
    /** cellák szerkeszthetőségének beállítása */
    private JCheckBox szerkeszthető;
    /** ikonok megjelenítése */
    private JCheckBox ikonok;
    /** bool oszlop */
    private TableColumn booleanoszlop;
    /** rendezési oszlop */
    private TableColumn rendezőoszlop;
        
    /** Teszteli a JTable osztályt alkalmazásként. */
    public static void main(String a[]) {
	new JTableTeszt().init(a);
    }

    /** Leírást ad vissza. */
    public String getAppletInfo() {
	return "Táblázatok használatát bemutató tesztprogram";
    }
    
    /**
     * Felépíti a tesztprogram komponenseit.
     */
    protected void felépít() {
		    
	modell = new Modell(50,10);
	    
	oszlopmodell = new DefaultTableColumnModel();
	// Because a non-null column model is passed in, JTable does not create columns from the model
	// by itself, which is why createDefaultColumnsFromModel is called explicitly further down.
	tábla = new JTable(modell,oszlopmodell);
			
	fixoszlopmodell = new DefaultTableColumnModel();
	// Starts with no columns; because it uses the same model, an edit made in either table shows
	// up in both.
	fixtábla = new JTable(modell,fixoszlopmodell);
	    
	szerkeszthető = new JCheckBox("szerkeszthető?");
	ikonok = new JCheckBox("ikonok?",true);
	
	fixtábla.setBackground(Color.lightGray);
	    
	// Lets columns in the fixed table be selected so that "defix" can find which ones to move
	// back.
	fixtábla.setColumnSelectionAllowed(true);
	    
	// cellák megjelenítésének beállítása
	
	tábla.setDefaultRenderer(Object.class,new DefaultTableCellRenderer() {
		
		private static final long serialVersionUID = 15L;
		private Icon ikon = ikonbetöltés ("img/wood.jpg");
		
		public Component getTableCellRendererComponent(JTable táblázat, Object érték, 
							       boolean választott, boolean fókuszba, int sor, int oszlop) {
		    // A single renderer component paints every cell, so the icon, background and text
		    // position are reset on each call; otherwise values left over from the previous cell
		    // would carry over.
		    setIcon(null);
		    setBackground(null);
		    setHorizontalTextPosition(CENTER);
		    
		    boolean négyzetszám = false;
		    if (érték instanceof Integer) {
			setHorizontalAlignment(CENTER);
			// Perfect-square test: 16 gives n=4 and 4*4=16, so it is a square; 12 gives n=3 and
			// 9≠12, so it is not.
			int n = (int)Math.sqrt(((Integer)érték).doubleValue());
			négyzetszám = (n*n == ((Integer)érték).intValue());
		    }
		    else 
			setHorizontalAlignment(LEFT);
		    
		    // Reads the flag through the model index of the flag column, not its view index, so
		    // the test still holds after columns are moved or split between the two tables. The
		    // green set below comes later and therefore overrides red on square cells.
		    if (((Boolean)modell.getValueAt(sor,booleanoszlop.getModelIndex())).booleanValue())
			setBackground(Color.red);
		    
		    if (négyzetszám) {
			if (ikonok.isSelected()) 
			    setIcon(ikon);
			setBackground(Color.green);
		    }
		    
		    // DefaultTableCellRenderer keeps the background set above only for unselected cells;
		    // selected cells get the table's selection colours instead, and a null background
		    // falls back to the table's own (light gray in the fixed table).
		    return super.getTableCellRendererComponent(táblázat,érték,választott,fókuszba,sor,oszlop);
		}
		});
	// Both tables share one renderer instance, so the square and flag colouring look the same on
	// either side.
	fixtábla.setDefaultRenderer(Object.class,tábla.getDefaultRenderer(Object.class));
			
	// cellák szerkesztését biztosító JComponent beállítása
	    
	tábla.setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()) {
		
		private static final long serialVersionUID = 15L;
		
		public Component getTableCellEditorComponent(JTable t, Object o, boolean s, int r, int c) {
		    final JTextField mező = (JTextField)super.getTableCellEditorComponent(t, o, s, r, c);
		    // The select-all is deferred until after the current event, when the field is already
		    // installed in the table as the editor.
		    SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				mező.selectAll();
			    }
			});
		    return mező;
		}
		
		// Turns parseable text back into an Integer so the renderer's square test still works on
		// edited cells: "25" becomes 25 and paints green. Text that does not parse, such as "abc",
		// is kept as a String.
		public Object getCellEditorValue() {
		    String s = (String)super.getCellEditorValue();
		    try {
			return new Integer(s);
		    }
		    catch (Exception ex) {
			return s;
		    }
		}
	    });
    
	fixtábla.setDefaultEditor(Object.class,tábla.getDefaultEditor(Object.class));
	    
	// Registered before the model is shared, so one listener reports row selections made in either
	// table.
	tábla.getSelectionModel().addListSelectionListener(this);
	// Sharing the row selection model means selecting a row in one table also highlights it in the
	// other.
	fixtábla.setSelectionModel(tábla.getSelectionModel());
		
	// Each table has its own column selection model; valueChanged tells the three sources apart by
	// identity.
	oszlopmodell.getSelectionModel().addListSelectionListener(this);
	fixoszlopmodell.getSelectionModel().addListSelectionListener(this);
	oszlopmodell.addColumnModelListener(this);
	    
	JScrollPane pane = new JScrollPane(tábla);
	pane.setRowHeaderView(fixtábla);
	// stateChanged runs whenever the row header viewport changes its position or size.
	pane.getRowHeader().addChangeListener(this);
	// Putting the fixed table's header in the upper-left corner lines up its column titles above
	// the row header.
	pane.setCorner(JScrollPane.UPPER_LEFT_CORNER,fixtábla.getTableHeader());
	    
	// A header click selects the sort column in mousePressed; a release on the fixed header
	// resizes the row header in mouseReleased.
	fixtábla.getTableHeader().addMouseListener(this);
	tábla.getTableHeader().addMouseListener(this);
	    
	add(pane);
	    
	// Adding the column triggers a whole-table model event; Modell.rendez returns at once here
	// because no sort column has been chosen yet.
	modell.addColumn("pirossor");
	    
	// oszlopok megjelenítése JTable táblázatban
	    
	tábla.createDefaultColumnsFromModel();
	    
	// cellák szerkesztésének beállítása:
	// egyedi JComponent beállítása
	booleanoszlop = oszlopmodell.getColumn(oszlopmodell.getColumnCount()-1);
	// The renderer and the editor are two separate BooleanTableElem instances.
	booleanoszlop.setCellRenderer(new BooleanTableElem());
	booleanoszlop.setCellEditor(new BooleanTableElem());

	// i starts at 10, the flag column, and the pre-decrement handles 9 down to 0, so only the
	// numeric columns are renamed; for example, the default header "A" becomes "1 (A)".
	int i = oszlopmodell.getColumnCount()-1;

	while (--i >= 0) {
	    oszlopmodell.getColumn(i).setHeaderValue((i+1) + " (" + 
						     oszlopmodell.getColumn(i).getHeaderValue() + ")");
	}
		
	// With no fixed columns yet, the row header gets zero width; the fix, defix and mouseReleased
	// handlers later set it to the total width of the fixed columns.
	fixtábla.setMaximumSize(new Dimension(0,0));
	((JViewport)fixtábla.getParent()).setPreferredSize(fixtábla.getMaximumSize());

	// táblázat kezdeti állapotának beállítása
		    
	i = tábla.getRowCount();
	// Fills every row i with (i+1)*(j+1) in columns 9 down to 0 (row index 2, column index 4 gives
	// 15) and false in the flag column. Each call fires an UPDATE event that Modell logs.
	while (--i >= 0) {
	    int j = tábla.getColumnCount()-1;
	    while (--j >= 0) {
		tábla.setValueAt(new Integer((i+1)*(j+1)), i, j);
	    }	
	    tábla.setValueAt(new Boolean(false),i,tábla.getColumnCount()-1);
	}
	
				
	add(new JScrollPane(napló),BorderLayout.NORTH);
	
	// vezérlő panel elkészítése
	
	JPanel panel = new JPanel();
	panel.setPreferredSize(new Dimension(850,165));
	    
	JButton fixgomb = new JButton("oszlopok fixálása");
	panel.add(fixgomb);
	// Action commands are compared in actionPerformed to decide which setting each control
	// changes.
	fixgomb.setActionCommand("fix");
	fixgomb.addActionListener(this);
	    
	JButton eltávolítógomb = new JButton("oszlopok visszavétele");
	panel.add(eltávolítógomb);
	eltávolítógomb.setActionCommand("defix");
	eltávolítógomb.addActionListener(this);
	    
	JLabel label = new JLabel("oszlopszélesség igazítási mód:");
	panel.add(label);
	label.setToolTipText("JTable.setAutoResizeMode");
	
	// Each item string matches a branch in itemStateChanged; the first item, SUBSEQUENT_COLUMNS,
	// is also the JTable default.
	JComboBox szélesség = new JComboBox(new String[] {"SUBSEQUENT_COLUMNS",
							  "ALL_COLUMNS", "OFF", "NEXT_COLUMN", 
							  "LAST_COLUMN"});
	panel.add(szélesség);
	szélesség.setToolTipText("AUTO_RESIZE_");
	szélesség.addItemListener(this);
	    
	// The initial state of each check box is read from the table, so the panel starts out showing
	// the current settings.
	JCheckBox mezőkiválasztás = new JCheckBox("mező kiválasztható?",tábla.getCellSelectionEnabled());
	panel.add(mezőkiválasztás);
	mezőkiválasztás.setToolTipText("cellSelectionEnabled");
	mezőkiválasztás.setActionCommand("cell");
	mezőkiválasztás.addActionListener(this);
	    
	JCheckBox oszlopkiválasztható = new JCheckBox("oszlop kiválasztható?",
						      tábla.getColumnSelectionAllowed());
	panel.add(oszlopkiválasztható);
	oszlopkiválasztható.setToolTipText("columnSelectionAllowed");
	oszlopkiválasztható.setActionCommand("column");
	oszlopkiválasztható.addActionListener(this);
	    
	JCheckBox sorkiválasztható = new JCheckBox("sor kiválasztható?", tábla.getRowSelectionAllowed());
	panel.add(sorkiválasztható);
	sorkiválasztható.setToolTipText("rowSelectionAllowed");
	sorkiválasztható.setActionCommand("row");
	sorkiválasztható.addActionListener(this);
	    
	JLabel sorlabel = new JLabel("sorkiválasztási mód");
	panel.add(sorlabel);
	sorlabel.setToolTipText("JTable.setSelectionMode");
	
	String[] mód = new String[] {"MULTIPLE_INTERVAL", "SINGLE_INTERVAL", "SINGLE"};
	sorkiválasztás = new JComboBox(mód);
	panel.add(sorkiválasztás);
	sorkiválasztás.setToolTipText("_SELECTION");
	sorkiválasztás.addItemListener(this);
	    
	JLabel oszlopmódlabel = new JLabel("oszlopkiválasztási mód");
	panel.add(oszlopmódlabel);
	oszlopmódlabel.setToolTipText("TableColumnModel.setSelectionMode");
	
	// Shares its item array with sorkiválasztás; itemStateChanged tells the two combo boxes apart
	// by source.
	oszlopkiválasztás = new JComboBox(mód);
	panel.add(oszlopkiválasztás);
	oszlopkiválasztás.setToolTipText("_SELECTION");
	oszlopkiválasztás.addItemListener(this);
	    
	JCheckBox vízszintes = new JCheckBox("vízszintes vonalak?",tábla.getShowHorizontalLines());
	panel.add(vízszintes);
	vízszintes.setToolTipText("showHorizontalLines");
	vízszintes.setActionCommand("horizontal");
	vízszintes.addActionListener(this);
	    
	JCheckBox függőleges = new JCheckBox("függőleges vonalak?",tábla.getShowVerticalLines());
	panel.add(függőleges);
	függőleges.setToolTipText("showVerticalLines");
	függőleges.setActionCommand("vertical");
	függőleges.addActionListener(this);
	    
	// The reorder and resize check boxes change only the main table's header.
	JCheckBox újrasorrend = new JCheckBox("oszlopok mozgathatók?",tábla.getTableHeader().getReorderingAllowed());
	panel.add(újrasorrend);
	újrasorrend.setToolTipText("JTableHeader.reorderingAllowed");
	újrasorrend.setActionCommand("reorder");
	újrasorrend.addActionListener(this);
	    
	JCheckBox méret = new JCheckBox("oszlopok méretezhetők?", tábla.getTableHeader().getResizingAllowed());
	panel.add(méret);
	méret.setToolTipText("JTableHeader.resizingAllowed");
	méret.setActionCommand("resize");
	méret.addActionListener(this);
	
	// ikonok megjelenítése
	panel.add(ikonok);
	// The renderer reads ikonok on every paint, so this action only needs to repaint.
	ikonok.setActionCommand("ikon");
	ikonok.addActionListener(this);
	    
	// szerkeszthetőségi jelölőnégyzet beállítása
	panel.add(szerkeszthető);
	    	    	    
	// stílus változtatást kezdeményező gombok
	
	for (Action a : stílusváltások) 
	    panel.add(new JButton(a));
	
	add(panel,BorderLayout.SOUTH);
	    
	nyomkövetés(tábla);
	nyomkövetés(fixtábla);
    }
    
    /**
     * Visszajelzés a JViewport osztály változásairól.
     */
    public void stateChanged(ChangeEvent e) {
	// Compares the two viewports' vertical positions; if they differ, the main view is moved to
	// the row header's y.
	final Point tető = ((JViewport)tábla.getParent()).getViewPosition();
	final Point fixtető = ((JViewport)fixtábla.getParent()).getViewPosition();
	
	if (tető.y != fixtető.y) {
	    // The move is deferred until after the current change event, and it uses the fixtető value
	    // captured when the event arrived.
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			tető.y = fixtető.y;
			((JViewport)tábla.getParent()).setViewPosition(tető);
		    }
		});
	}
    }
    
    /**
     * True means ascending; a repeated click on the same header toggles it, and choosing a new
     * sort column resets it to true.
     */
    private boolean növekvő = true;
    /**
     * Used only as the header renderer of the current sort column. It lets the header's default
     * renderer set up and paint the cell, then draws a direction triangle on top.
     */
    private DefaultTableCellRenderer fejléc = new DefaultTableCellRenderer() {
	    
	    private static final long serialVersionUID = 15L;
	    
	    public Component getTableCellRendererComponent(JTable t,Object o,boolean s1,boolean s2,int r,int c) {
		// Configures the shared default header renderer with this column's value, but returns this
		// renderer so that its own paint runs.
		tábla.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(t,o,s1,s2,r,c);
		return this;
	    }
	    public void paint(Graphics g) {
		Component c = (Component)tábla.getTableHeader().getDefaultRenderer();
		// The default renderer is given this cell's bounds so that it paints at the right size.
		c.setBounds(getBounds());
		c.paint(g);
		    
		// háromszöget rajzol (növekvő/csökkenő sorrend)
		int h = 10;	
		// Draws 10 lines, each i/2 pixels wide on either side of x, so the lines get wider as i
		// grows. Ascending starts at y=(height-10)/2 and moves down, giving a point at the top;
		// descending starts 10 pixels lower and moves up, giving a point at the bottom. With a
		// height of 20, ascending draws y=5..14 and descending y=15..6.
		int x = getWidth() - 5;
		int y = (getHeight() - h)/2;
		if (!növekvő) y += h;
		for (int i = 0; i < h; ++i) {
		    g.drawLine(x - i/2,y,x + i/2,y);
		    if (növekvő) ++y;
		    else --y;
		}
	    }
	};
	
	/**
	 * Visszajelzés az egérgomb lenyomásáról.
	 */
	public void mousePressed(MouseEvent e) {
	    // c is a view index within whichever header was clicked; it stays -1 if the click was past
	    // the last column.
	    int c = -1;
	    boolean fix = false;
	    if (e.getSource().equals(tábla.getTableHeader())) {
		c = oszlopmodell.getColumnIndexAtX(e.getX());
	    }
	    else if (e.getSource().equals(fixtábla.getTableHeader())) {		
		c = fixoszlopmodell.getColumnIndexAtX(e.getX());
		fix = true;
	    }
	    if (c == -1) // ha nem volt a fejlécben, akkor nem tettem semmit...
		return;
	    // The flag column can never become the sort column.
	    if ((fix ? fixoszlopmodell: oszlopmodell).getColumn(c) == booleanoszlop) // a színnel nem rendezhetek...
		return;    
	    if ((fix ? fixoszlopmodell: oszlopmodell).getColumn(c) == rendezőoszlop) // újból rákattintottak
		növekvő = !növekvő;
	    else {
		// The previous sort column gets its default header back, so the triangle appears on only
		// one column at a time.
		if (rendezőoszlop != null)
		    rendezőoszlop.setHeaderRenderer(null); 
		// megjelölöm rendezésre leendő oszlopot
		rendezőoszlop = (fix ? fixoszlopmodell: oszlopmodell).getColumn(c);
		rendezőoszlop.setHeaderRenderer(fejléc);	       
		növekvő = true;
	    }
	    
	    // az esetleges szerkesztést abbahagyom
	    if (fixtábla.getCellEditor() != null)
		fixtábla.getCellEditor().cancelCellEditing();
	    if (tábla.getCellEditor() != null)
		tábla.getCellEditor().cancelCellEditing();

	    // az eredeti táblában rendezek
	    modell.rendez();	    
		
	    // Repaints both headers so the triangle shows its new direction or column.
	    tábla.getTableHeader().repaint();
	    fixtábla.getTableHeader().repaint();
	}
	
	/**
	 * Visszajelzés az egérgomb felengedéséről.
	 */
	public void mouseReleased(MouseEvent e) {
	    // Only releases on the fixed header are handled: after a column border there is dragged,
	    // the row header width is set to the new total width of the fixed columns.
	    if (!e.getSource().equals(fixtábla.getTableHeader()))
		return;
		
	    // a fix tábla méretének igazítása
	    fixtábla.setMaximumSize(new Dimension(fixoszlopmodell.getTotalColumnWidth(),0));
	    ((JViewport)fixtábla.getParent()).setPreferredSize(fixtábla.getMaximumSize());
	    
	    ((JScrollPane)fixtábla.getParent().getParent()).revalidate();
		
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	/**
	 * Visszajelzés táblázatkijelölésről.
	 */
	public void valueChanged(ListSelectionEvent e) {
	    // Intermediate events during a drag are skipped, so only the final selection is logged.
	    if (e.getValueIsAdjusting())
		return;

	    if (e.getSource() == fixoszlopmodell.getSelectionModel()) 
		naplóz("Kiválasztott fix oszlopok száma=" + 
			    fixtábla.getSelectedColumnCount());
	    else if (e.getSource() == oszlopmodell.getSelectionModel()) 
		naplóz("Kiválasztott oszlopok száma=" + 
			    tábla.getSelectedColumnCount());
	    else 
		naplóz("Kiválasztott sorok száma=" + 
			    tábla.getSelectedRowCount());
	}
	
	/**
	 * Visszajelzés a beállítások megváltoztatásáról.
	 */
	public void actionPerformed(ActionEvent e) {
	    // Every source registered in felépít is a JButton or a JCheckBox, so the cast holds for
	    // those sources.
	    AbstractButton gomb = (AbstractButton)e.getSource();
	    if (e.getActionCommand().equals("cell")) {
		tábla.setCellSelectionEnabled(gomb.isSelected());		
		fixtábla.setCellSelectionEnabled(gomb.isSelected());
	    }
	    else if (e.getActionCommand().equals("column")) {
		tábla.setColumnSelectionAllowed(gomb.isSelected());
		fixtábla.setColumnSelectionAllowed(gomb.isSelected());
	    }
	    else if (e.getActionCommand().equals("row")) {
		tábla.setRowSelectionAllowed(gomb.isSelected());
		fixtábla.setRowSelectionAllowed(gomb.isSelected());
	    }
	    else if (e.getActionCommand().equals("vertical")) {
		tábla.setShowVerticalLines(gomb.isSelected());
		fixtábla.setShowVerticalLines(gomb.isSelected());
	    }
	    else if (e.getActionCommand().equals("horizontal")) {
		tábla.setShowHorizontalLines(gomb.isSelected());
		fixtábla.setShowHorizontalLines(gomb.isSelected());
	    }
	    else if (e.getActionCommand().equals("fix")) {
		// With column selection turned off, "fix" does nothing.
		if (!tábla.getColumnSelectionAllowed()) 
		    return;
		TableColumn oszlop;	
		ListSelectionModel kijelölt = oszlopmodell.getSelectionModel();
		// eltávolításkor a kijelölés is elcsúszik, ezért ilyenkor i marad
		for (int i = 0; i < oszlopmodell.getColumnCount(); ) {
		    if (kijelölt.isSelectedIndex(i)) {	
			oszlop = oszlopmodell.getColumn(i);
			oszlopmodell.removeColumn(oszlop);
			fixoszlopmodell.addColumn(oszlop);	    
		    }
		    else
			++i;
		}
		// The row header width becomes the sum of the fixed columns' widths, or zero when there
		// are none.
		fixtábla.setMaximumSize(new Dimension(fixoszlopmodell.getTotalColumnWidth(),0));
		((JViewport)fixtábla.getParent()).setPreferredSize(fixtábla.getMaximumSize());
	    }
	    else if (e.getActionCommand().equals("defix")) {
		TableColumn oszlop;	
		ListSelectionModel kijelölt = fixoszlopmodell.getSelectionModel();
		// Works the same way as "fix"; returned columns are appended at the right end of the main
		// table, not put back where they were.
		for (int i = 0; i < fixoszlopmodell.getColumnCount(); ) {
		    if (kijelölt.isSelectedIndex(i)) {	
			oszlop = fixoszlopmodell.getColumn(i);
			fixoszlopmodell.removeColumn(oszlop);
			oszlopmodell.addColumn(oszlop);	    
		    }
		    else
			++i;
		}
		fixtábla.setMaximumSize(new Dimension(fixoszlopmodell.getTotalColumnWidth(),0));
		((JViewport)fixtábla.getParent()).setPreferredSize(fixtábla.getMaximumSize());
	    }

	    else if (e.getActionCommand().equals("reorder")) 
		tábla.getTableHeader().setReorderingAllowed(gomb.isSelected());
	    else if (e.getActionCommand().equals("resize")) 
		tábla.getTableHeader().setResizingAllowed(gomb.isSelected());
	    else if (e.getActionCommand().equals("ikon")) {
		// Repainting both tables applies the new ikonok state through the shared renderer.
		tábla.repaint();
		fixtábla.repaint();
	    }
	}
	
	/**
	 * Visszajelzés oszlop táblához történő hozzáadásáról.
	 */	
	public void columnAdded(TableColumnModelEvent e) {
	    // Only the main column model has this listener, so "fix" shows up here as removals and
	    // "defix" as additions.
	    naplóz("TableColumnModelEvent: columnAdded: fromIndex=" + e.getFromIndex() + 
		       ", toIndex=" + e.getToIndex());
	}
	
	/**
	 * Visszajelzés oszlop táblából történő eltávolításáról.
	 */
	public void columnRemoved(TableColumnModelEvent e) {
	    naplóz("TableColumnModelEvent: columnRemoved: fromIndex=" + e.getFromIndex() + 
		       ", toIndex=" + e.getToIndex());
	}

	/**
	 * Visszajelzés az oszlopok cseréjéről.
	 */
	public void columnMoved(TableColumnModelEvent e) {
	    naplóz("TableColumnModelEvent: columnMoved: fromIndex=" + e.getFromIndex() + 
		       ", toIndex=" + e.getToIndex());
	}
	
	/**
	 * Visszajelzés az oszlopok méretének változásáról.
	 */
	public void columnMarginChanged(ChangeEvent e) {
	    naplóz("columnMarginChanged");
	}
	
	/**
	 * Visszajelzés oszlopok kiválasztásáról.
	 */
	public void columnSelectionChanged(ListSelectionEvent e) {
	    // Column selections in the main table are also logged by valueChanged, because this class
	    // listens to that selection model as well.
	    if (!e.getValueIsAdjusting())
		naplóz("columnSelectionChanged");
	}

	/**
	 * Visszajelzés a beállítások megváltoztatásáról.
	 */
	public void itemStateChanged(ItemEvent e) {
	    // Changing the selection also fires a DESELECTED event for the old item; only the SELECTED
	    // event is acted on, so each mode is applied once.
	    if (e.getStateChange() != ItemEvent.SELECTED)
		return;
	    
	    // Every item in the three combo boxes matches one of the branches below, so the initial 0
	    // is always replaced.
	    int mód = 0;	    
	    String item = (String)e.getItem();
	    if (item.equals("ALL_COLUMNS"))
		mód = JTable.AUTO_RESIZE_ALL_COLUMNS;
	    else if (item.equals("OFF"))
		mód = JTable.AUTO_RESIZE_OFF;
	    else if (item.equals("NEXT_COLUMN"))
		mód = JTable.AUTO_RESIZE_NEXT_COLUMN;
	    else if (item.equals("SUBSEQUENT_COLUMNS"))
		mód = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
	    else if (item.equals("LAST_COLUMN"))
		mód = JTable.AUTO_RESIZE_LAST_COLUMN;
	    else if (item.equals("MULTIPLE_INTERVAL"))
		mód = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
	    else if (item.equals("SINGLE_INTERVAL"))
		mód = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
	    else if (item.equals("SINGLE"))
		mód = ListSelectionModel.SINGLE_SELECTION;
	    
	    // JTable.setSelectionMode clears the selection and sets the mode on both the shared row
	    // selection model and the main table's column selection model.
	    if (e.getSource() == sorkiválasztás)
		tábla.setSelectionMode(mód);
	    else if (e.getSource() == oszlopkiválasztás) {
		// The two tables' column selection models are separate, so the mode is set on both.
		tábla.getColumnModel().getSelectionModel().setSelectionMode(mód);
		fixtábla.getColumnModel().getSelectionModel().setSelectionMode(mód);
	    }
	    else {
		// Any other source is the column-width combo box.
		tábla.setAutoResizeMode(mód);
		fixtábla.setAutoResizeMode(mód);
	    }	
	}

	/* segédosztály
	 * saját változat a táblatartalmak modellezésére
	 * (a DefaultTableModel-ből vezetem le)
	 */
	class Modell extends DefaultTableModel implements TableModelListener {
	    
	    private static final long serialVersionUID = 15L;
	
	    /** Modell adott sor- és oszlopszámmal, saját magát figyelve. */
	    Modell(int sor, int oszlop) {
		super(sor,oszlop);
		// The model listens to itself, so every cell write, row move and whole-table event is
		// logged and can trigger a re-sort.
		addTableModelListener(this);
	    }
	    
	    /**
	     * Visszajelzés a táblatartalom változásáról.
	    */
	    public void tableChanged(TableModelEvent e) {
		String tipus = null;
		switch (e.getType()) {
		    case TableModelEvent.INSERT: tipus = "INSERT"; break;
		    case TableModelEvent.UPDATE: tipus = "UPDATE"; break;
		    case TableModelEvent.DELETE: tipus = "DELETE"; break;
		}
		naplóz("TableModelEvent: oszlop=" + e.getColumn() + 
			    ", kezdő sor=" + e.getFirstRow() + ", végsor=" + e.getLastRow() +
			    ", típus=" + tipus); 
		// A re-sort happens after whole-table events (structure changes, and newDataAvailable) and
		// after edits to the sort column; the flag column can never be the sort column, so
		// toggling a flag does not re-sort.
		if (e.getColumn() == TableModelEvent.ALL_COLUMNS || 
		    ((rendezőoszlop != null) && (e.getColumn() == rendezőoszlop.getModelIndex())))
		    rendez();
	    }
	    
	    /** Cellák szerkeszthetőségének lekérdezése. */
	    public boolean isCellEditable(int sor, int oszlop) {
		// Editability applies to all cells at once, including the flag column, and follows the
		// check box.
		return szerkeszthető.isSelected();
	    }
	    		
	    /**
	     * The rendezés flag stops re-entry: moveRow and newDataAvailable fire events that lead
	     * back into tableChanged and then into rendez.
	     */
	    private boolean rendezés = false;	    
	    private void rendez() {
		if (rendezés || rendezőoszlop == null)
		    return;
		rendezés = true;
		
		// getDataVector is the model's own row storage, so each moveRow is visible in later
		// elementAt calls.
		Vector táblatartalom = getDataVector();
		// This is an insertion sort: rows 0..j-1 are already in order, and a binary search finds
		// where row j goes. For example, in ascending order with the prefix "2","5","8" and a new
		// "6": hely=1, and "6" > "5" sets low=2; hely=2, and "6" is not greater than "8", so
		// high=2; the row is then moved to index 2.
		for (int j = 0; j < getRowCount(); ++j) {
		    Vector sor = (Vector)táblatartalom.elementAt(j);		
		
		    // bináris keresés j elem helyére
		    int low = 0;
		    int high = j;
		    int hely = (low + high) >> 1;
		    while (high > low) {
			// In ascending order, a row that is not greater than the middle row goes to the left
			// half, so rows with equal keys are placed before existing ones. In descending order,
			// a row that is greater goes to the left half.
			if (növekvő ^ nagyobb(sor,(Vector)táblatartalom.elementAt(hely)))
			    high = hely;
			else 
			    low = hely + 1;  
			hely = (low + high) >> 1;
		    }
		    // j elem a helyére tevése
		    moveRow(j,j,hely);	
		}
		// visszajelzés adás
		newDataAvailable(new TableModelEvent(this));	
		rendezés = false;
	    }
	    
	    private Collator collator = Collator.getInstance();	    
	    private boolean nagyobb(Vector mit, Vector elem) {
		// Cell values are compared as text with the default locale's Collator, using the sort
		// column's model index; for example, Integer 10 sorts before 9 because "1" comes before
		// "9".
		return collator.compare(mit.elementAt(rendezőoszlop.getModelIndex()).toString(),
				elem.elementAt(rendezőoszlop.getModelIndex()).toString()) > 0;
	    }	
	}
	
	/**
	 * Serves as both the renderer and the editor of the flag column. A click ends editing by
	 * telling the editor listeners, and JTable then reads getCellEditorValue and writes it to the
	 * model.
	 */
	class BooleanTableElem extends JCheckBox
	    implements TableCellRenderer, TableCellEditor, ActionListener {
	    
	    private static final long serialVersionUID = 15L;

	    BooleanTableElem() {
		setHorizontalAlignment(CENTER);
		addActionListener(this);
	    }
	    
	    public Component getTableCellRendererComponent(JTable t,Object v,boolean s,boolean f,int r,int c) {
		// The value must be a Boolean; the flag column is filled with false at startup, and
		// getCellEditorValue also returns a Boolean.
		setSelected(((Boolean)v).booleanValue());
		setFont(t.getFont());

		if (s) {
		    setForeground(t.getSelectionForeground());
		    setBackground(t.getSelectionBackground());
		}
		else  {
		    // An unselected checked cell is painted red, matching the red row background from the
		    // default renderer.
		    if (isSelected())
			setBackground(Color.red);
		    else {
			setForeground(t.getForeground());
			setBackground(t.getBackground());	
		    }
		}
		
		setEnabled(t.isEnabled());
		return this;
	    }
	    
	    public Component getTableCellEditorComponent(JTable t, Object v,boolean s,int r, int c) {
		// Editing reuses the rendering path and always passes true for the focus flag.
		return getTableCellRendererComponent(t,v,s,true,r,c);
	    }
	    
	    public boolean isCellEditable(EventObject e) { return true; }
	    public boolean shouldSelectCell (EventObject anEvent) { return true; } 
	    public void cancelCellEditing() { }
	    /**
	     * Stopping the edit notifies listeners through actionPerformed, which does not use its
	     * event argument.
	     */
	    public boolean stopCellEditing() { 
		actionPerformed(null);
		return true;
	    }
	    public Object getCellEditorValue() {
		return new Boolean(isSelected());
	    }	
	    
	    protected transient Vector<CellEditorListener> figyelők = new Vector<CellEditorListener>();
	    public void addCellEditorListener(CellEditorListener l) {
		figyelők.addElement(l);		
	    }
	    public void removeCellEditorListener(CellEditorListener l) {
		figyelők.removeElement(l);	
	    }
	    
	    public void actionPerformed(ActionEvent e) {
		ChangeEvent esemény = new ChangeEvent(this);
		int i = figyelők.size();
		// The loop runs backwards because JTable's editingStopped removes the table as a listener
		// during this call, which shifts later indexes.
		while (--i >= 0) {
		    figyelők.elementAt(i).editingStopped(esemény);
		}
		// Both tables are repainted because the default renderer colours every cell of a flagged
		// row, while the model update repaints only the flag cell itself.
		tábla.repaint();
		fixtábla.repaint();
	    }
	    
	}
	
    }

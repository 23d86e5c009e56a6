package elte.java2_utikalauz5.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Swing komponenseket tesztelő programok közös őse:
 * appletként és alkalmazásként is futtatható.
 */
public abstract class SwingTeszt extends JApplet implements ActionListener {

    private static final long serialVersionUID = 15L;
    /** eseménynapló */
    protected JTextArea napló = new JTextArea(5,40);
    /** stílusváltó akciók, telepített megjelenésenként egy */
    protected Action[] stílusváltások;

    /** Felépíti a tesztprogram komponenseit. */
    protected abstract void felépít();

    /** Appletként indítja a tesztet. */
    public void init() {
	UIManager.LookAndFeelInfo[] stílusok = UIManager.getInstalledLookAndFeels();
	stílusváltások = new Action[stílusok.length];
	for (int i = 0; i < stílusok.length; ++i) {
	    // A final local, so each action keeps its own look-and-feel class name rather than reading
	    // the loop counter later.
	    final String osztály = stílusok[i].getClassName();
	    stílusváltások[i] = new AbstractAction(stílusok[i].getName()) {
		    
		    private static final long serialVersionUID = 15L;
		    
		    public void actionPerformed(ActionEvent e) {
			try {
			    UIManager.setLookAndFeel(osztály);
			    // The whole tree from the root is restyled, so with a frame around the applet the
			    // frame changes too, not just the applet.
			    SwingUtilities.updateComponentTreeUI(SwingUtilities.getRoot(SwingTeszt.this));
			}
			catch (Exception ex) {
			    // A failed switch is logged rather than thrown out of the action.
			    naplóz(ex.toString());
			}
		    }
		};
	}
	// Runs after every switch action exists, so the subclass can build controls from
	// stílusváltások.
	felépít();
    }

    /** Alkalmazásként, saját keretben indítja a tesztet. */
    public void init(String[] a) {
	JFrame keret = new JFrame(getAppletInfo());
	keret.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	keret.getContentPane().add(this,BorderLayout.CENTER);
	// The applet is already inside the frame, and the build comes before pack, so pack sizes the
	// finished components.
	init();
	keret.pack();
	keret.setVisible(true);
    }

    /** Egy sort ír a naplóba, és az utolsó sort láthatóvá teszi. */
    protected void naplóz(String szöveg) {
	napló.append(szöveg + "\n");
	// Moving the caret to the end scrolls the log to its last line.
	napló.setCaretPosition(napló.getDocument().getLength());
    }

    /** Az osztályhoz képest relatív útvonalon lévő ikont tölt be. */
    protected Icon ikonbetöltés(String név) {
	// The path is resolved from the runtime subclass's package, not from SwingTeszt's.
	return new ImageIcon(getClass().getResource(név));
    }

    /** A komponens tulajdonságainak változásait a naplóba írja. */
    protected void nyomkövetés(Component komponens) {
	komponens.addPropertyChangeListener(new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
		    naplóz(e.getPropertyName() + "=" + e.getNewValue());
		}
	    });
    }
}

/*
 * Shows a non-modal, read-only summary of the headers of several SpectraData records, grouped into
 * seven experiment families. The constructor calls addTextToPane, which calls getInfoText.
 * getInfoText walks the records once, appends each one's labelled header fields to the buffer of
 * its family, and returns a seven-slot array. addTextToPane then writes a styled title and the
 * plain text for each non-null slot, always in the same family order. The Close button and the
 * window's close box both hide and dispose the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The SpectraDataInfoDialog contained in this file describes the contents of
 * the SpectraData object. As new experiments are added, the information displayed
 * in this dialog needs to be added here.
 */

public class SpectraDataInfoDialog extends JDialog implements ActionListener {

   /**
    * Each record needs a non-null type and a header long enough for the slots its family branch
    * reads.
    */
   private SpectraData[] sda = null;

   // StringBuffers to hold the header information for each experiment type.
   private StringBuffer abBuffer = null;
   /**
    * Each family buffer collects every matching record. Its slot is overwritten after each append,
    * so the slot ends up holding the text of all the records of that family.
    */
   private StringBuffer emBuffer = null;
   private StringBuffer rmBuffer = null;
   private StringBuffer srBuffer = null;
   private StringBuffer ooBuffer = null;
   private StringBuffer ppBuffer = null;
   private StringBuffer xyBuffer = null;


   /**
    * The text is copied into the pane during construction, so later changes to the records do not
    * show in an open dialog.
    */
   public SpectraDataInfoDialog(JFrame frame, String title, SpectraData[] sda){

      super(frame, title, false);
      this.sda = sda;

      // Closing from the window frame does the same as the Close button.
      this.addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent we){
            setVisible(false);
            dispose();
         }
      });

      this.getContentPane().setLayout(new BorderLayout());

      JTextPane textPane = new JTextPane();
      textPane.setEditable(false);
      addTextToPane(textPane);

      JScrollPane scrollPane = new JScrollPane(textPane);
      scrollPane.setPreferredSize(new Dimension(350, 300));

      this.getContentPane().add(scrollPane, BorderLayout.CENTER);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(Box.createHorizontalGlue());

      JButton button = new JButton("Close");
      // actionPerformed matches this command string.
      button.setActionCommand("close");
      button.addActionListener(this);
      buttonPanel.add(button);

      this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

   }


   public void actionPerformed(ActionEvent ae){

      String cmd = ae.getActionCommand();

      // "close" is the only command this dialog's components send. "print" is accepted and does
      // nothing, and any other command is written to stderr.
      if (cmd.equals("close")){
         setVisible(false);
         dispose();
      }
      else if (cmd.equals("print")){
         // printing is not supported
      }
      else{
         System.err.println("Action Command not handeled in class SpectraDataInfoDialog...");
         System.err.println(cmd);
      }

   }


   private void addTextToPane(JTextPane textPane){

      Document doc = textPane.getDocument();
      String[] sa = getInfoText();
      // The "regular" style chains to the default style and "title" chains to "regular". The font
      // family set on the default style is therefore inherited by both, and the title adds bold,
      // blue and 16 point.
      Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
      Style regular = textPane.addStyle("regular", def);
      StyleConstants.setFontFamily(def, "SansSerif");
      StyleConstants.setForeground(regular, Color.black);
      Style s = textPane.addStyle("title", regular);
      StyleConstants.setBold(s, true);
      StyleConstants.setForeground(s, Color.blue);
      StyleConstants.setFontSize(s, 16);
      String expname;

      // Sections appear in this fixed order whatever the order of the records: absorption,
      // emission, Raman, streak, OO, pump-probe, XY. Each insert appends at the current document
      // end. A BadLocationException in one section is logged and the following sections are still
      // written.
      if (sa[0] != null){
         try{
            expname = "Absorption Data\n";
            doc.insertString(doc.getLength(), expname, textPane.getStyle("title"));
            doc.insertString(doc.getLength(), sa[0], textPane.getStyle("regular"));
         } catch (BadLocationException ble){
            System.err.println("Couldn't insert initial text.");
         }
      }

      if (sa[1] != null){
         try{
            expname = "Emission Data\n";
            doc.insertString(doc.getLength(), expname, textPane.getStyle("title"));
            doc.insertString(doc.getLength(), sa[1], textPane.getStyle("regular"));
         } catch (BadLocationException ble){
            System.err.println("Couldn't insert initial text.");
         }
      }

      if (sa[2] != null){
         try{
            expname = "Raman Data\n";
            doc.insertString(doc.getLength(), expname, textPane.getStyle("title"));
            doc.insertString(doc.getLength(), sa[2], textPane.getStyle("regular"));
         } catch (BadLocationException ble){
            System.err.println("Couldn't insert initial text.");
         }
      }

      if (sa[3] != null){
         try{
            expname = "Streak Camera Data\n";
            doc.insertString(doc.getLength(), expname, textPane.getStyle("title"));
            doc.insertString(doc.getLength(), sa[3], textPane.getStyle("regular"));
         } catch (BadLocationException ble){
            System.err.println("Couldn't insert initial text.");
         }
      }

      if (sa[4] != null){
         try{
            expname = "OO Data\n";
            doc.insertString(doc.getLength(), expname, textPane.getStyle("title"));
            doc.insertString(doc.getLength(), sa[4], textPane.getStyle("regular"));
         } catch (BadLocationException ble){
            System.err.println("Couldn't insert initial text.");
         }
      }

      if (sa[5] != null){
         try{
            expname = "Pump-Probe Data\n";
            doc.insertString(doc.getLength(), expname, textPane.getStyle("title"));
            doc.insertString(doc.getLength(), sa[5], textPane.getStyle("regular"));
         } catch (BadLocationException ble){
            System.err.println("Couldn't insert initial text.");
         }
      }

      // Slot 6 is the last index getInfoText fills, which matches its seven-element array.
      if (sa[6] != null){
         try{
            expname = "XY Data\n";
            doc.insertString(doc.getLength(), expname, textPane.getStyle("title"));
            doc.insertString(doc.getLength(), sa[6], textPane.getStyle("regular"));
         } catch (BadLocationException ble){
            System.err.println("Couldn't insert initial text.");
         }
      }

   }


   // Builds the header information for each experiment type.
   // New experiment types need their own branch in the if/else chain below.
   private String[] getInfoText(){

      // The slots are 0 absorption, 1 emission, 2 Raman, 3 streak, 4 OO, 5 pump-probe and 6 XY. A
      // slot stays null when no record has that family, and addTextToPane then skips that section.
      String[] sa = new String[7];

      // The buffers are recreated here so that a repeated call does not carry over earlier text.
      abBuffer = new StringBuffer();
      emBuffer = new StringBuffer();
      rmBuffer = new StringBuffer();
      srBuffer = new StringBuffer();
      ooBuffer = new StringBuffer();
      ppBuffer = new StringBuffer();
      xyBuffer = new StringBuffer();

      String exptype = null;
      String name = null;
      String[] header = null;

      // sda must be non-null. An empty array leaves every slot null, which gives an empty pane.
      for (int i=0; i < sda.length; i++){

         exptype = sda[i].getType();
         header = sda[i].getHeader();
         name = sda[i].getName();


         // Absorption reads header slots 0 to 5, so it needs at least six entries.
         if ( (exptype.equals("transmission")) || (exptype.equals("reflectance")) ){

            abBuffer.append(name).append("\n");
            abBuffer.append("Type : ").append(exptype).append("\n");
            abBuffer.append("Min : ").append(header[0]).append(" nm Max : ");
            abBuffer.append(header[1]).append(" nm\n");
            abBuffer.append("Data Point Count : ").append(header[2]).append("\n");
            abBuffer.append("Cell Type : ").append(header[3]).append("\n");
            abBuffer.append("Cell Path Length : ").append(header[4]).append(" mm\n");
            abBuffer.append("Notes : ").append(header[5]).append("\n\n");
            sa[0] = abBuffer.toString();

         }
         else if ( (exptype.equals("Em")) || (exptype.equals("Ex")) ){

            // Emission and excitation records read slots 0 to 7.
            emBuffer.append(name).append("\n");
            emBuffer.append("Type : ").append(exptype).append("\n");
            emBuffer.append("Min : ").append(header[0]).append(" nm Max : ");
            emBuffer.append(header[1]).append(" nm\n");
            emBuffer.append("Data Point Count : ").append(header[2]).append("\n");
            emBuffer.append("Signal Collected @ : ").append(header[3]).append("\n");
            emBuffer.append("Slits : ").append(header[4]).append(" mm Excitation/Emission : ");
            emBuffer.append(header[5]).append(" nm\n");
            emBuffer.append("Cell Type : ").append(header[6]).append("\n");
            emBuffer.append("Notes : ").append(header[7]).append("\n\n");
            sa[1] = emBuffer.toString();

         }
         else if ( (exptype.equals("macro")) || (exptype.equals("micro")) ||
                   (exptype.equals("FT")) ){

            // The Raman family reads slots 0 to 6 and labels the bounds in cm-1, the same units
            // the SpectraData constructor assigns to these types.
            rmBuffer.append(name).append("\n");
            rmBuffer.append("Type : ").append(exptype).append("\n");
            rmBuffer.append("Min : ").append(header[0]).append(" cm-1 Max : ");
            rmBuffer.append(header[1]).append(" cm-1\n");
            rmBuffer.append("Data Point Count : ").append(header[2]).append("\n");
            rmBuffer.append("Laser Wavelength : ").append(header[3]).append(" nm\n");
            rmBuffer.append("Integration Time : ").append(header[4]).append(" seconds\n");
            rmBuffer.append("Cell Type : ").append(header[5]).append("\n");
            rmBuffer.append("Notes : ").append(header[6]).append("\n\n");
            sa[2] = rmBuffer.toString();

         }
         else if (exptype.equals("streak")){

            // Streak reads slots 0 to 9, with wavelength bounds in 0 and 1 and time bounds in 2
            // and 3, the slots setData fills for horizontal and vertical profiles.
            srBuffer.append(name).append("\n");
            srBuffer.append("Min Wavelength : ").append(header[0]).append(" nm Max Wavelength : ");
            srBuffer.append(header[1]).append(" nm\n");
            srBuffer.append("Min Time : ").append(header[2]).append(" ps Max Time : ");
            srBuffer.append(header[3]).append(" ps\n");
            srBuffer.append("Data Point Count : ").append(header[4]).append("\n");
            srBuffer.append("Laser Wavelength : ").append(header[5]).append(" nm\n");
            srBuffer.append("Exposure Time : ").append(header[6]).append(" msec\n");
            srBuffer.append("Number of Exposures : ").append(header[7]).append("\n");
            srBuffer.append("Cell Type : ").append(header[8]).append("\n");
            srBuffer.append("Notes : ").append(header[9]).append("\n\n");
            sa[3] = srBuffer.toString();

         }
         else if (exptype.equals("oodata")){

            // This branch reads slots 0, 1, 2, 4, 5, 7 and 8, skipping 3 and 6, so it needs a
            // header of at least nine entries.
            ooBuffer.append(name).append("\n");
            ooBuffer.append("Min Wavelength : ").append(header[0]).append(" nm Max Wavelength : ");
            ooBuffer.append(header[1]).append(" nm\n");
            ooBuffer.append("Data Point Count : ").append(header[2]).append("\n");
            ooBuffer.append("Integration Time : ").append(header[4]).append(" msec\n");
            ooBuffer.append("Spectra Averaged : ").append(header[5]).append("\n");
            ooBuffer.append("Cell Type : ").append(header[7]).append("\n");
            ooBuffer.append("Notes : ").append(header[8]).append("\n\n");
            sa[4] = ooBuffer.toString();

         }
         else if (exptype.equals("pump-probe")){

            // Records built with type "pump-probeTP" arrive here, because SpectraData stores them
            // as "pump-probe". Slots 0 to 8 are read.
            ppBuffer.append(name).append("\n");
            ppBuffer.append("Min Wavelength : ").append(header[0]).append(" nm Max Wavelength : ");
            ppBuffer.append(header[1]).append(" nm\n");
            ppBuffer.append("Data Point Count : ").append(header[2]).append("\n");
            ppBuffer.append("Delay : ").append(header[3]).append(" fs\n");
            ppBuffer.append("Integration Time : ").append(header[4]).append(" msec\n");
            ppBuffer.append("Spectra Averaged : ").append(header[5]).append("\n");
            ppBuffer.append("Pump Wavelength : ").append(header[6]).append("\n");
            ppBuffer.append("Cell Type : ").append(header[7]).append("\n");
            ppBuffer.append("Notes : ").append(header[8]).append("\n\n");
            sa[5] = ppBuffer.toString();

         }
         else if (exptype.equals("xydata")){

            // XY takes its type label from header[7] and its unit text from header[3], placed
            // after both bounds. For example, min "1", max "10" and unit "s" print "Min : 1 s Max
            // : 10 s". Slots up to 10 are read.
            xyBuffer.append(name).append("\n");
            xyBuffer.append("Type : ").append(header[7]).append("\n");
            xyBuffer.append("Min : ").append(header[0]).append(" ").append(header[3]);
            xyBuffer.append(" Max : ").append(header[1]).append(" ").append(header[3]).append("\n");
            xyBuffer.append("Data Point Count : ").append(header[2]).append("\n");
            xyBuffer.append("Note 1 : ").append(header[8]).append("\n");
            xyBuffer.append("Note 2 : ").append(header[9]).append("\n");
            xyBuffer.append("Note 3 : ").append(header[10]).append("\n\n");
            sa[6] = xyBuffer.toString();

         }
         else{

            // An unmatched type is only logged, and that record does not appear in the pane.
            System.err.println("Unkown experiment type " + exptype + " in SpectraDataInfoDialog");

         }
      }

      return sa;

   }


}

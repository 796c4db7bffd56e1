/*
 * A Swing window that lets the user pick a PNG or JPEG image, choose output settings, and convert
 * it either to generated array code in a .txt file or to a binary .psi file. One actionPerformed
 * handler receives events from every button, radio button and the checkbox. After handling a
 * choose or convert click, it works out again which controls are enabled from the file chooser's
 * current selection and the code/file choice. Conversion reads the control states at click time,
 * hands them to StringConverter or FileConverter, and reports the outcome in errorLabel.
 */
package me.melvovik.imageconverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class MainFrame extends JFrame implements ActionListener {

    private static final long serialVersionUID = 1L;
    /**
     * Black 96x64 placeholder shown while no valid file is chosen; it is built during field
     * initialization, before the constructor body runs, which works because getDefaultImage reads
     * no fields.
     */
    private ImageIcon defaultImage = new ImageIcon(getDefaultImage());

    private JPanel contentPane;
    private JButton buttonChooseFile;
    private JLabel imageLabel;

    private JLabel errorLabel;

    private JRadioButton radioButtonText;
    private JRadioButton radioButtonFile;

    private JRadioButton radioButton8bit;
    private JRadioButton radioButton16bit;

    private JRadioButton radioButton1dim;
    private JRadioButton radioButton2dim;

    private JCheckBox checkboxAlpha;

    private JButton buttonConvert;

    /**
     * The chooser's selected file is the only record of which image is loaded; actionPerformed
     * reads it again on every event.
     */
    private JFileChooser fileChooser = new JFileChooser();

    public static void main(String[] args) {
        // Builds and shows the frame on the event dispatch thread, where Swing components must be
        // created.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    MainFrame frame = new MainFrame();
                    frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public MainFrame() {

        // setup filechooser
        FileFilter filter = new FileFilter() {
            public boolean accept(File f) {
                // Directories are accepted so the user can navigate into them; other files pass
                // only on a case-insensitive png, jpg or jpeg extension.
                if (f.isDirectory()) {
                    return true;
                }

                String extension = PSICUtils.getExtension(f);

                if ((extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg"))) {
                    return true;
                }

                return false;
            }

            public String getDescription() {
                return "Images";
            }
        };
        fileChooser.setFileFilter(filter);
        // Removes the "All Files" option, so the image filter is the only one offered.
        fileChooser.setAcceptAllFileFilterUsed(false);


        setTitle("PocketStar Image Converter");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(0, 0, 400, 275);
        // A null argument centers the window on the screen.
        setLocationRelativeTo(null);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);

        // FILE CHOOSE

        JPanel panel1 = new JPanel();

        buttonChooseFile = new JButton("Choose image...");
        buttonChooseFile.addActionListener(this);
        panel1.add(buttonChooseFile);

        imageLabel = new JLabel("");
        imageLabel.setIcon(new ImageIcon(getDefaultImage()));
        panel1.add(imageLabel);

        // CONVERTER TYPE SETTINGS

        JPanel panel2 = new JPanel();

        // type (text/file)
        JPanel typePanel = new JPanel();
        panel2.add(typePanel);
        typePanel.setLayout(new GridLayout(2, 1, 0, 0));
        radioButtonText = new JRadioButton("convert to code");
        // Defaults are code output, 16 bit and 1-dimensional; the alpha box starts unchecked.
        radioButtonText.setSelected(true);
        typePanel.add(radioButtonText);
        radioButtonFile = new JRadioButton("convert to file");
        typePanel.add(radioButtonFile);
        ButtonGroup groupType = new ButtonGroup();
        groupType.add(radioButtonText);
        groupType.add(radioButtonFile);
        // Every option control also reports to this frame, so toggling an option re-runs the
        // enable logic at the end of actionPerformed.
        radioButtonText.addActionListener(this);
        radioButtonFile.addActionListener(this);

        // bit depth (8/16)
        JPanel bitDepthPanel = new JPanel();
        panel2.add(bitDepthPanel);
        bitDepthPanel.setLayout(new GridLayout(2, 1, 0, 0));
        radioButton8bit = new JRadioButton("8 Bit");
        bitDepthPanel.add(radioButton8bit);
        radioButton16bit = new JRadioButton("16 Bit");
        radioButton16bit.setSelected(true);
        bitDepthPanel.add(radioButton16bit);
        ButtonGroup groupBitDepth = new ButtonGroup();
        groupBitDepth.add(radioButton8bit);
        groupBitDepth.add(radioButton16bit);
        radioButton8bit.addActionListener(this);
        radioButton16bit.addActionListener(this);

        // text format (1/2 dimensional)

        JPanel dimPanel = new JPanel();
        panel2.add(dimPanel);
        dimPanel.setLayout(new GridLayout(2, 1, 0, 0));
        radioButton1dim = new JRadioButton("1-dimensional");
        radioButton1dim.setSelected(true);
        dimPanel.add(radioButton1dim);
        radioButton2dim = new JRadioButton("2-dimensional");
        dimPanel.add(radioButton2dim);
        ButtonGroup groupDim = new ButtonGroup();
        groupDim.add(radioButton1dim);
        groupDim.add(radioButton2dim);
        radioButton1dim.addActionListener(this);
        radioButton2dim.addActionListener(this);

        // alpha option
        JPanel alphaPanel = new JPanel();
        panel2.add(alphaPanel);
        alphaPanel.setLayout(new GridLayout(1, 1, 0, 0));
        checkboxAlpha = new JCheckBox("Alpha");
        alphaPanel.add(checkboxAlpha);
        checkboxAlpha.addActionListener(this);

        // CONVERT BUTTON
        JPanel panel3 = new JPanel();
        buttonConvert = new JButton("Convert");
        buttonConvert.addActionListener(this);
        panel3.add(buttonConvert);

        // build main panel
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(panel1);
        contentPane.add(panel2);
        contentPane.add(panel3);

        // ERROR LABEL
        // wrap error label in a fixed-size panel, so it gets centered.
        JPanel panel4 = new JPanel();
        contentPane.add(panel4);

        JPanel panel = new JPanel();
        panel4.add(panel);
        // With a null layout the label's setBounds decides its placement, and the fixed 280x40
        // size keeps BoxLayout from stretching the panel; the messages use html so long text wraps
        // inside it.
        panel.setLayout(null);
        panel.setPreferredSize(new Dimension(280, 40));
        panel.setMinimumSize(new Dimension(280, 40));
        panel.setMaximumSize(new Dimension(280, 40));

        errorLabel = new JLabel();
        errorLabel.setBounds(5, 5, 280, 40);
        panel.add(errorLabel);
        errorLabel.setText("");
        errorLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // Every setting starts disabled and stays so until a file is chosen.
        radioButtonText.setEnabled(false);
        radioButtonFile.setEnabled(false);
        radioButton8bit.setEnabled(false);
        radioButton16bit.setEnabled(false);
        radioButton1dim.setEnabled(false);
        radioButton2dim.setEnabled(false);
        checkboxAlpha.setEnabled(false);
        buttonConvert.setEnabled(false);

        imageLabel.setIcon(defaultImage);

    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // manage events and stuff, fe when convert is pressed, image should be converted
        if (event.getSource() == buttonChooseFile) {
            // open file chooser
            int result = fileChooser.showOpenDialog(this);
            // On cancel the icon and the chooser's previous selection stay as they were.
            if (result == JFileChooser.APPROVE_OPTION) {
                ImageIcon icon = new ImageIcon(fileChooser.getSelectedFile().getAbsolutePath());
                imageLabel.setIcon(icon);
            }
        }

        // Read after the dialog, so a file chosen in this same event is already seen below.
        File file = fileChooser.getSelectedFile();

        if (event.getSource() == buttonConvert) {
            // check if all settings are valid
            if (file == null || !file.exists()) {
                // Resets the preview and returns before the enable logic, leaving the controls as
                // they were.
                errorLabel.setText("<html>File not found.</html>");
                imageLabel.setIcon(defaultImage);

                return;
            }

            // Any failure while reading, converting or writing lands here: the stack trace goes to
            // the console and the label shows a generic message.
            try {
                // finally convert
                convert(file);

            } catch (Exception e) {
                e.printStackTrace();
                errorLabel.setText("<html>An error occurred while converting. Try again.</html>");
            }
        }

        // Runs after every event, including option clicks, so the enabled controls always match
        // the current selection.
        if (file != null && file.exists()) {
            // a valid file was selected, so let's =)
            radioButtonText.setEnabled(true);
            radioButtonFile.setEnabled(true);
            radioButton16bit.setEnabled(true);

            // Dimension and alpha apply only to code output; FileConverter.convertImageToFile
            // takes just the image, output name and depth.
            if (radioButtonText.isSelected()) {
                // text output selected. enable other options.
                radioButton1dim.setEnabled(true);
                radioButton2dim.setEnabled(true);
                checkboxAlpha.setEnabled(true);
            } else {
                // file output selected. disable other options.
                radioButton1dim.setEnabled(false);
                radioButton2dim.setEnabled(false);
                checkboxAlpha.setEnabled(false);
            }

            radioButton8bit.setEnabled(true);
            radioButton16bit.setEnabled(true);
            buttonConvert.setEnabled(true);

        } else {
            // no file or invalid file selected. disable all settings.
            radioButtonText.setEnabled(false);
            radioButtonFile.setEnabled(false);
            radioButton8bit.setEnabled(false);
            radioButton16bit.setEnabled(false);
            radioButton1dim.setEnabled(false);
            radioButton2dim.setEnabled(false);
            checkboxAlpha.setEnabled(false);
            buttonConvert.setEnabled(false);

        }
    }

    /**
     * Converts the chosen file with the settings selected right now and writes the result into the
     * working directory.
     */
    private void convert(File file) throws Exception {
        // type
        boolean asText = radioButtonText.isSelected();

        // image
        // selected by open dialog
        BufferedImage image = ImageIO.read(file);

        // depth
        BitDepth depth = radioButton16bit.isSelected() ? BitDepth.DEPTH_16_BIT : radioButton8bit.isSelected() ? BitDepth.DEPTH_8_BIT : null;

        // text format
        boolean dim2 = radioButton2dim.isSelected();

        // alpha boolean
        boolean alpha = checkboxAlpha.isSelected();

        // This name is both the array identifier in the generated code and the base name of the
        // output file.
        String newName = PSICUtils.removeExtension(file.getName());

        if (asText) {
            // Save as text file
            String code = StringConverter.convertImageToString(image, depth, dim2, alpha, newName);

            String filename = newName + ".txt"; //TODO dont use same name as x.png -> x.txt?
            // A relative name, so the file lands in the working directory and replaces any file
            // already there.
            FileWriter fw = new FileWriter(filename);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(code);
            bw.close();
            fw.close();

            errorLabel.setText("<html>Converted image successfully and saved it as '" + filename + "'.</html>");

        } else {
            // Save as .psi file
            String filename = newName + ".psi";

            // FileConverter rejects images wider or taller than 256 pixels with
            // IllegalArgumentException, which reaches the catch in actionPerformed.
            FileConverter.convertImageToFile(image, filename, depth);

            errorLabel.setText("<html>Converted image successfully and saved it as '" + filename + "'.</html>");
        }
    }

    // creates a black 96x64 image.
    private BufferedImage getDefaultImage() {
        // Fills the whole ARGB image with opaque black.
        BufferedImage result = new BufferedImage(96, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = result.getGraphics();
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0, 0, result.getWidth(), result.getHeight());

        return result;
    }

}

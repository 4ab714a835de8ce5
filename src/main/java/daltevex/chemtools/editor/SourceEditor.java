package daltevex.chemtools.editor;

import daltevex.chemtools.chconstr.xml.DTDLoader;

/**
 * Editor to edit source text.
 *
 */
public class SourceEditor extends java.awt.TextArea implements java.awt.event.TextListener, java.awt.event.KeyListener, java.awt.event.MouseMotionListener, java.awt.event.MouseListener 
{
    
    /**
     * Flag is true if text changed.
     */
    private boolean isChanged=false;
    
    /**
     * Link to label for displaing status.
     */
    private java.awt.Label m_statusLine;
    
    /**
     * Constructor. Sets up the editor's listeners.
     *
     * @param statusLine java.awt.Label link to status line for displaing current
     * caret position in text.
     */
    public SourceEditor(java.awt.Label statusLine)
    {
        m_statusLine = statusLine;
        this.addTextListener(this);
        this.addKeyListener(this);
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        // Shows the position once at construction so the status line is filled before the first
        // key or mouse event.
        showCaretPos();
    }
    
    /**
     * Check if text was changed.
     */
    public boolean isTextChanged()
    {
        return isChanged;
    }
    
    /**
     * Changes text changed flag to true.
     */
    public void textValueChanged(java.awt.event.TextEvent e)
    {
        // Set only, never cleared here; setText clears it after the events of loading.
        if (!isChanged)isChanged = true;
    }
    
    public void keyPressed(java.awt.event.KeyEvent e)
    {
        showCaretPos();
    }
    
    public void keyReleased(java.awt.event.KeyEvent e)
    {
    }
    
    /**
     * To keep indentation level on enter.
     */
    public void keyTyped(java.awt.event.KeyEvent e)
    {
        // Runs before the newline branch, so the line shown may lag the newline just typed.
        showCaretPos();
        if (e.getKeyChar() == '\n')
        {
            String text = super.getText();
            String indent = "";
            int caretPos = getCaretPosition();
            // The character before the caret is the typed newline, so the search starts left of it
            // to find the previous line.
            String tmp = text.substring(0, caretPos - 1);
            int prevlnpos = tmp.lastIndexOf("\n");
            // On the first line there is no earlier newline: the line starts at 0.
            tmp = "\n" + tmp.substring(prevlnpos + 1);
            // Index 0 is the newline itself, so copying starts at 1 and stops at the first
            // character that is not a space or tab.
            for (int i = 1;i < tmp.length();i++)
            {
                char c = tmp.charAt(i);
                if (c != ' ' && c != '\t') break;
                indent += c;
            }
            // Example: a previous line of two tabs and "x" inserts two tabs at the caret and moves
            // the caret 2 characters right.
            super.insert(indent,caretPos);
            setCaretPosition(caretPos + indent.length());
            return;
        }
    }
    
    /**
     * Count current line number to pass in status line. This is time cost
     * procedure for large texts.
     */
    private void showCaretPos()
    {
        int cline = 1;
        if (m_statusLine == null) return;
        String text = super.getText();
        int caretPos = getCaretPosition();
        // A caret at 0 is always line 1, so the scan is skipped.
        if (caretPos == 0)
        {
            m_statusLine.setText(EditorPanel.res.getString("line")+ 1);
            return;
        }
        text = text.substring(0,caretPos);
        // Counts newlines before the caret: with caret 7 in "ab\ncd\nef", two newlines give line
        // 3.
        for (int i = 0;i < text.length();i++)
        {
            char c = text.charAt(i);
            if (c == '\n')cline++;
        }
        m_statusLine.setText(EditorPanel.res.getString("line")+ cline);
    }
    
    /**
     * Analise passed string, find dtd header if any. Find all entities and
     * place them on top fo document. Then place text without header to editor.
     *
     * @param text Document to show in screen.
     */
    public void setText(String text)
    {
        // Everything up to the first "]>" is taken as the header; the two characters of "]>" are
        // dropped from the body.
        int endDTDpos = text.indexOf( "]>" );
        String dtdtext = "";
        String enttext = "";
        // split to dtd and document
        String etext;
        if (endDTDpos == -1){
            etext = text;
        }
        else
        {
            etext = text.substring(endDTDpos + 2);
            dtdtext = text.substring(0,endDTDpos);
        }
        enttext = getEntitisText(dtdtext);
        // The text event of super.setText is delivered later, on the event queue, so the flag is
        // cleared after it: loading must not count as an edit.
        super.setText(enttext + etext);
        isChanged = false;
        java.awt.EventQueue.invokeLater(new Runnable() { public void run() { isChanged = false; } });
    }
    
    /**
     * Create rightly entities text included in dtd header. Parse it and write
     * one by one.
     *
     * @param text Dtd header text.
     * @return Result of part dtd such as <!ENTITY> tags.
     */
    private String getEntitisText(String text)
    {
        String entitis = "";
        int cpos = 0;
        while (true)
        {
            cpos = text.indexOf("<!ENTITY");
            if (cpos == -1)break;
            // Drops everything before the entity so the end search below starts inside it.
            text = text.substring(cpos);
            // An entity ends with its value's quote, ' or ", and ">"; the 2 keeps those characters
            // in the copied entity.
            int dq = text.indexOf('"'), sq = text.indexOf('\'');
            cpos = text.indexOf(dq != -1 && (sq == -1 || dq < sq) ? "\">" : "'>") + 2;
            entitis += text.substring(0,cpos) + "\n";
            text = text.substring(cpos);
        }
        return entitis;
    }
    
    /**
     * Return all text added our dtd header according to langversion attr of
     * moleculegroup tag.
     *
     * @return Full text including dtd header according to langversion attribute
     * of <moleculegroup> tag.
     */
    public String getText()
    {
        String text = super.getText();
        // Drops one leading newline, the one setText leaves between the entity block and the body.
        if (text.length() >= 1 && text.substring(0, 1).equals("\n")) text = text.substring(1);
        int tagStart = text.indexOf( "<moleculegroup" );
        if (tagStart == -1) return text;
        int tagEnd = text.indexOf(">", tagStart);
        if (tagEnd == -1) return text;
        String mgrp = text.substring(tagStart, tagEnd);
        int langverpos = mgrp.indexOf("langversion");
        // Without a langversion attribute the "chem2d 1.0" header is used.
        if (langverpos == -1){
            return withHeader("chem2d 1.0", text, tagStart);
        }
        boolean firstFound = false;
        int lvdstart=0,lvdend=0;
        // Takes the first two double quotes after "langversion" as the value bounds.
        for (int i = langverpos; i < mgrp.length(); i++)
        {
            char c = mgrp.charAt(i);
            if (c == '"')
            {
                if (firstFound) {
                    lvdend = i;
                    break;
                }
                else
                {
                    lvdstart = i;
                    firstFound = true;
                }
            }
        }
        // A quote cannot sit at index 0 of the tag, so 0 means it was not found.
        if (lvdstart == 0 || lvdend == 0)
        {
            return withHeader("chem2d 1.0", text, tagStart);
        }
        
        String langver = mgrp.substring(lvdstart + 1,lvdend);
        // Re-joins tokens with single spaces, so langversion="chem2D   1.0" looks up "chem2D 1.0".
        java.util.StringTokenizer st = new java.util.StringTokenizer(langver);
        langver = "";
        while (st.hasMoreTokens())
        {
            langver += " " + st.nextToken();
        }
        return withHeader(langver.trim(), text, tagStart);
    }
    
    /**
     * The text with the dtd header of langver, the entities before <moleculegroup> moved into it.
     */
    private String withHeader(String langver, String text, int tagStart)
    {
        String dtd = DTDLoader.getDTD(langver);
        int dtdend = dtd.indexOf("]>");
        dtd = dtd.substring(0,dtdend);
        // The loaded header is cut before its "]>", and the entities in the text before the tag go
        // inside it ahead of a new "]>".
        return dtd + "\n" + getEntitisText(text.substring(0,tagStart)) + "\n]>\n" + text.substring(tagStart);
    }
    
    public void mouseMoved(java.awt.event.MouseEvent e)
    {
        showCaretPos();
    }
    
    public void mouseDragged(java.awt.event.MouseEvent e)
    {
        showCaretPos();
    }
    
    public void mousePressed(java.awt.event.MouseEvent e)
    {
        showCaretPos();
    }
    
    public void mouseReleased(java.awt.event.MouseEvent e)
    {
    }
    
    public void mouseClicked(java.awt.event.MouseEvent e)
    {
    }
    
    public void mouseEntered(java.awt.event.MouseEvent e)
    {
    }
    
    public void mouseExited(java.awt.event.MouseEvent e)
    {
    }
    
}

/*
 * Text field that keeps a valid flag saying whether its current text parses with its formatter,
 * and tells a subscribed IValidatedPanel to redraw invalid icons. The flag is rechecked after
 * setText and after each typed character. setValid notifies only when the flag flips, while the
 * component listener notifies on every move, resize, show or hide so the icon follows the field.
 * The nested verifier separately keeps focus in the field until its text parses, committing the
 * value when it does.
 */
package org.dratara.GpsMgr.editors.text;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class ValidatedTextField extends JFormattedTextField implements IValidatedEntry {
    private static final long serialVersionUID = 421994478047137784L;

    private boolean valid;
    private IValidatedPanel validityFeedbackSubscriber;


	public ValidatedTextField(AbstractFormatter formatter) {
		super(formatter);
        // Starts valid, so no icon is shown before the first check.
        valid = true;
        setInputVerifier(new FormattedTextFieldVerifier());
        doLayout();

        addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                if (validityFeedbackSubscriber != null) {
                    validityFeedbackSubscriber.updateInvalidIcons();
                }
            }

            public void componentMoved(ComponentEvent e) {
                if (validityFeedbackSubscriber != null) {
                    validityFeedbackSubscriber.updateInvalidIcons();
                }
            }

            public void componentShown(ComponentEvent e) {
                if (validityFeedbackSubscriber != null) {
                    validityFeedbackSubscriber.updateInvalidIcons();
                }
            }

            public void componentHidden(ComponentEvent e) {
                if (validityFeedbackSubscriber != null) {
                    validityFeedbackSubscriber.updateInvalidIcons();
                }
            }
        });

	}

    public void setText(String t) {
        super.setText(t);
        checkIfContentValid();
    }

    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        // Checked after super so the typed character is already in the text; only KEY_TYPED events
        // count, as pressed and released events would repeat the check.
        if (!e.isActionKey() &&	e.getID() == KeyEvent.KEY_TYPED) {
                checkIfContentValid();
        }
    }


    private void checkIfContentValid() {
        try {
            // The parsed value is discarded; only whether a ParseException is thrown matters here.
            getFormatter().stringToValue(getText());
        } catch (ParseException ex) {
            setValid(false);
            return;
        }
        setValid(true);
    }

    public boolean isContentValid() {
        return valid;
    }

    protected void setValid(boolean newState) {
        if (newState != valid) {
            valid = newState;
            if (validityFeedbackSubscriber != null)  {
                validityFeedbackSubscriber.updateInvalidIcons();
            }
        }
    }

    /**
     * Only StringFormatter supplies a message; with any other formatter this returns null, so the
     * mask panel's icon gets no tooltip text.
     */
    public String getErrorMessage() {
        if (getFormatter() instanceof StringFormatter) {
            StringFormatter formatter = (StringFormatter) getFormatter();
            return formatter.getCurrentError();
        } else
            return null;
    }


    static class FormattedTextFieldVerifier extends InputVerifier {
        public boolean verify(JComponent input) {
          if (input instanceof JFormattedTextField) {
            JFormattedTextField ftf = (JFormattedTextField)input;
            AbstractFormatter formatter = ftf.getFormatter();
            // Disabled fields and fields without a formatter are never blocked.
            if (formatter != null && input.isEnabled()) {
              String text = ftf.getText();
              try {
                formatter.stringToValue(text);
                // commitEdit can also throw ParseException, which then blocks leaving the field as
                // well.
                ftf.commitEdit();
                return true;
              } catch (ParseException e) {
                  System.out.println("Bad content: "+text);
                  return false;
              }
            }
          }
          return true;
        }

        public boolean shouldYieldFocus(JComponent input) {
           return verify(input);
        }
      }
    
    
    public void setValidationSubscriber(IValidatedPanel subscriber) {
        validityFeedbackSubscriber = subscriber;
    }
}

/*
 * Hosts the validation wizard and, on Finish, turns the wizard's collected data into a new
 * Validation1d that it hands to a workbench command. finishPressed pulls the device instance,
 * image, file and measurements from the ValidationWizard. It then queries the database through a
 * persistence utility to number the new validation, fills the model object, and executes a command
 * with a parameter map. All string keys for the query, persistence utility, command and parameters
 * come from the lookupNames table, which is filled once at class load. The created validation
 * stays available through getValidation after Finish.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Validation1d;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.hibernate.Query;
import org.hibernate.Session;

public class ValidationWizardDialog extends WizardDialog {
	
	/** The validation. */
	private Validation1d validation;
	
    /**
     * Holds nine strings decoded at class load. Each index has one fixed role in finishPressed, so
     * the decoding order must match those uses.
     */
    private static final String[] lookupNames;

    // Decodes the lookup names at class load time
    static {
        String[] names = new String[9];
        String[] target = names;
        int slot = 0;
        String encoded = "";
        // Decoding runs once per table entry, and step picks which branch of the switch below
        // stores the result.
        int step = -1;
        decode: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] source = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] buffer = source;
                    int at = pos;
                    while (true) {
                        char c = buffer[at];
                        int mask;
                        // The per-character mask cycles with the position modulo 5 and is applied
                        // by XOR to the array copied from the current literal.
                        switch (pos % 5) {
                            case 0:
                                mask = 67;
                                break;
                            case 1:
                                mask = 45;
                                break;
                            case 2:
                                mask = 37;
                                break;
                            case 3:
                                mask = 89;
                                break;
                            default:
                                mask = 31;
                                break;
                        }
                        buffer[at] = (char) (c ^ mask);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        buffer = source;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String decoded = new String(source).intern();
                    // Trace: step -1 falls to the default case and fills slot 0, step 0 fills slot
                    // 1, and so on until step 7 fills slot 8. Only then is the array published to
                    // lookupNames. Each labeled continue restarts decoding with the next literal.
                    switch (current) {
                        case 0:
                            target[slot] = decoded;
                            target = names;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[slot] = decoded;
                            target = names;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[slot] = decoded;
                            target = names;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[slot] = decoded;
                            target = names;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[slot] = decoded;
                            target = names;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            target[slot] = decoded;
                            target = names;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            target[slot] = decoded;
                            target = names;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            target[slot] = decoded;
                            lookupNames = names;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = names;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }
	
	/**
	 * Instantiates a new validation wizard dialog.
	 * 
	 * @param newWizard the new wizard
	 */
	public ValidationWizardDialog(IWizard newWizard) {
		// The dialog is parented to the platform display's currently active shell.
		super(LIHelperPlatform.getDisplay().getActiveShell(), newWizard);
	}
	
	/**
	 * Finish pressed.
	 */
	@Override
	protected void finishPressed() {
		
		// Every value comes from the hosting ValidationWizard, so this dialog must be opened with
		// that wizard type. getSelectedDeviceInstance resolves the device instance lazily from the
		// history dialog's tree selection.
		DeviceInstance instance = ((ValidationWizard) getWizard()).getSelectedDeviceInstance();
		ExtendedImage image = ((ValidationWizard) getWizard()).getImage();
		File file = ((ValidationWizard) getWizard()).getFile();
		String measurements = ((ValidationWizard) getWizard()).getMeasurements();
		
		validation = Datamodel1dFactory.eINSTANCE.createValidation1d();
		validation.setType(lookupNames[8]);
		validation.setPath(lookupNames[3]);
		Query query;
		Session session = null;
        List result;
		try {
			// Both the session and getRows use the persistence utility registered under
			// lookupNames[1]. The query from lookupNames[0] binds one named parameter,
			// lookupNames[7], to the device instance id. The finally block closes the session even
			// when creating it or running the query throws, and such an exception then leaves
			// finishPressed before any model or command work.
			session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupNames[1]).createSession();
			session.beginTransaction();
			query = session.createQuery(lookupNames[0]);
			result = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupNames[1]).getRows(session, query, new String [] {lookupNames[7]}, new Object[] { instance.getId() });			
		} finally {
			if (session != null)
				session.close();
		}
		// The name is the new-validation message, a space, and a suffix. If the first result row
		// is a Long, the suffix is that count plus one, so a result of [4] gives 5. Otherwise it
		// is the current time formatted with SimpleDateFormat's default pattern for the default
		// locale.
		validation.setName(new StringBuffer(Messages.WizardDialog1dNewValidation_0).append(" ").append (result != null && !result.isEmpty() && result.get(0) instanceof Long ? (Object) Long.valueOf(((Long) result.get(0)).longValue() + 1l) : (Object) new SimpleDateFormat().format(Long.valueOf(System.currentTimeMillis()))).toString());
		validation.setUserCreate(LIHelperUadm.getUser());
		validation.getImageStack().add(image);
		validation.setDeviceInstanceId(instance.getId());
		validation.setMeasurements(measurements);
		
		// The command receives three parameters: the absolute path of the chosen file under
		// lookupNames[4], the new validation under [6], and Boolean true under [5].
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(lookupNames[4], file.getAbsolutePath());
		parameters.put(lookupNames[6], validation);
		parameters.put(lookupNames[5], true);
		
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = commandService.getCommand(lookupNames[2]);
		
		try {
			// executeWithChecks raises a distinct exception when the command is undefined,
			// disabled, unhandled or fails. Each is only printed, so the dialog still closes
			// through super.finishPressed and getValidation still returns the validation.
			command.executeWithChecks(new ExecutionEvent(command, parameters, null, null));
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		super.finishPressed();
		
	}
	
	/**
	 * Gets the validation.
	 * 
	 * @return the validation
	 */
	public Validation1d getValidation() {
		// Null until finishPressed has run.
		return validation;
	}

}

package com.obnozo.labimage1d.command;

import com.obnozo.labimage1d.creationtools.DeleteViewTool;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Command to trigger a group-request.
 */
public class GroupRequestCommand extends Command {
	/** EditPart, where the GroupRequest is triggered. */
	private EditPart editPart;
	
	/** The type of the group request. */
	private final static String requestName;
	static {
		// decodes the stored request type
		char[] arr = "".toCharArray();
		int i = 0;
		while (i < arr.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 81;
					break;
			}
			arr[i] = (char) (arr[i] ^ key);
			i++;
		}
		
		requestName = new String(arr).intern();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param editPart
	 *            the edit part
	 */
	public GroupRequestCommand(EditPart editPart) {
		super();
		this.editPart = editPart;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		if (DeleteViewTool.canDeletePart(editPart)) {
			GroupRequest groupRequest = new GroupRequest(requestName);
			editPart.getCommand(groupRequest).execute();
		}
	}
}

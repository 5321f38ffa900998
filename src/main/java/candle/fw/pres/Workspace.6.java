package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.MultiLineToolTipJLabel;
import candle.kjr.swing.StatusBar;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Model behind a workspace frame. It sets the frame title, icon and status label, enables actions
 * from user permissions and authoring state, and builds the workspace-switching submenu.
 */
public class Workspace extends PBasedModel
	implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener, PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer, AppContextBindable
{
	static Unit											unit;
	private static ImageIcon							workspaceIcon;
	private static Bundle								bundle;

	private transient PresentationAdapter				parentContainer;
	private transient Navigator							navigator;

	private transient MenuDefinition				workspaceMenuDef;
	private transient MenuDefinition				workspaceSubmenuDef = null;
	private transient PBasedSequence				workspaces;
	private PBased									requestDef;

	private transient ActionDispatcher				actionDispatcher;

	private transient Object				slot;
	private transient MultiLineToolTipJLabel		title;
	private transient int							wsMenuItemGap = 0;

	private transient CNPAppContext appContext;

	public	void		decorateFrame()
	{
		Function tracer = unit.entry(entryOf.Public, "decorateFrame()");
		StringBuffer	sb = new StringBuffer("  ");
		String name = NamedAttributeHelper.getNAME(this);
		if(name != null)
		{
			sb.append(name);
		}

		// The two leading spaces are a sentinel: equality with "  " means nothing has been
		// appended yet. The fallback order is the workspace name, then the selected model's
		// "-1022" (also stored on this workspace, trimmed), then the "CNP" string.
		if( sb == null || sb.toString().equals("  ") )
		{
			PBased	selMod = navigator.getSelectedModel();
			if(selMod != null)
			{
				sb.append( (String)selMod.getProperty("-1022") );
				putProperty("-1022", sb.toString().trim());
			}
			// Note:  by this point, we have tried workspace name, selected model frame title property.
			// if still undefined, use the CNP prop.
			if( sb == null || sb.toString().equals("  ") )
			{
				sb.append( ResString.getString("CNP") );
				sb.toString().trim();
			}
		}

		// Add user name to the title.
		User user = UserManager.getCurrentUser();
		String userName = user.getName();
		if (userName == null || userName.trim().length() ==0)
			userName = user.getUserId();

		// The resulting title reads "  <name> - <host> - <user>", then optional admin-mode and
		// switching-script markers, each preceded by three spaces.
		sb.append(" - ");
		sb.append(appContext.getProperty("cnp.http.url.host"));
		sb.append(" - ");
		sb.append(userName);

		if( user.isPermitted("KFW/WORKSPACE/*/ADMINMODE") )
		{
			sb.append("   ");
			sb.append( bundle.getString("ADMIN_MODE") );
		}

		// Handle workspace switcher status.
		if( WorkspaceSwitchingManager.getManager() != null )
		{
			if( WorkspaceSwitchingManager.isWorkspaceSwitchingScriptRunning() )
			{
				sb.append("   ");
				sb.append( bundle.getString("KFWz002028") );

			}else if( WorkspaceSwitchingManager.isWorkspaceSwitchingScriptRecording())
			{
				sb.append("   ");
				sb.append( bundle.getString("KFWz002034") );
			}
		}

		decorateFrame(sb.toString());

		// This api is not valid when impersonating a browser environment.
		if ( !CNPGlobalAppContext.isBrowserClient() )
		{
			Image	defImage = ResImage.getImage("CNP_ICON");
			Object iconName = getProperty("-3000");

			if(iconName == null)
			{
				PBased	selMod = navigator.getSelectedModel();

				if(selMod != null)
				{
					iconName = ObjectTypeMgr.getProperty((Typed)selMod, "-3000");
					if(iconName == null)
					{
						iconName = selMod.getProperty("-3000", ResImage.getImage("CNP_ICON"));
					}
				}else
				{
					iconName = ResImage.getImage("CNP_ICON");
				}
			}

			// At this point iconName is null, a resource name or an Image. A name that fails to
			// load falls back to CNP_ICON; any other type would fail the Image cast below.
			if(iconName == null)
			{
				iconName = defImage;
			}else if(iconName instanceof String)
			{
				try {
					iconName = ResImage.getImage((String)iconName);
				} catch(Exception e) {
					iconName = defImage;
				}
			}

			decorateFrame((Image)iconName);
		}
		tracer.exit();
	}

	void    decorateFrame(PBased model)
	{
		Function tracer = unit.entry(entryOf.Private, "decorateFrame(PBased)");
		Object customName = null;
		if ((customName = model.getProperty("-1022")) != null )
		{
			decorateFrame((String)customName);
		}else
		{
			decorateFrame(ResString.getString("CNP"));
		}

		Image		defImage = ResImage.getImage("CNP_ICON");
		Image		customImage = null;

		// Only a String or an Image is used. Load errors are swallowed, and any other type leaves
		// the default icon.
		if ((customName = model.getProperty("-3000")) != null )
		{
			if(customName instanceof String)
			{
				try {
					customImage = ResImage.getImage((String)customName);
				} catch(Exception e) {}
			}else if(customName instanceof Image)
			{
				customImage = (Image)customName;
			}
		}

		if(customImage == null)
		{
			customImage = defImage;
		}
		decorateFrame(customImage);
		tracer.exit();
	}

	void    decorateFrame(String title)
	{
		Function tracer = unit.entry(entryOf.Private, "decorateFrame(String)");

		// This api is not valid when impersonating a browser environment.
		if ( !CNPGlobalAppContext.isBrowserClient() )
			((WorkspaceFrame)parentContainer).setTitle(title);

		// Also decorate the status bar with the workspace name.
		setTitleStatus(title);
		tracer.exit();
	}

	private void setTitleStatus(String workspaceName)
	{
		Function tracer = unit.entry(entryOf.Private, "setTitleStatus(String)");
		Adapter container = this.getParentContainer();
		if(container != null && container instanceof WorkspaceFrame)
		{
			StatusBar sb = ((WorkspaceFrame)container).statusBar();
			if (sb != null)
			{
				// The one label is created once and reused. Both it and the old slot are removed
				// before re-adding, so the status bar never holds two titles.
				if(title != null)
				{
					sb.removeComponent(title, 0);
				}
				else
				{
					title = new MultiLineToolTipJLabel("");
				}

				if(slot != null)
				{
					sb.removeComponent(slot);
				}

				title.setFont(sb.getFont());
				title.setText(workspaceName + " ");
				title.setToolTipText(workspaceName);
				slot = sb.addComponent(title, 0);
				// The slot size follows the label's preferred size, so the width tracks the text
				// length.
				sb.setSlotSize(slot, title.getPreferredSize(), 1);
			}
		}
		tracer.exit();
	}

	/**
	  * Sets the image of the workspace frame
	  * @param image Image The attached image
	  */
	void    decorateFrame(Image image)
	{
		Function tracer = unit.entry(entryOf.Private, "decorateFrame(Image)");
		((WorkspaceFrame)parentContainer).setImage(image);
		tracer.exit();
	}

	/**
	  * Sets the title and image of the workspace frame
	  * @param text   The title
	  * @param image Image The attached image
	  */
	void    decorateFrame(String text, Image image)
	{
		Function tracer = unit.entry(entryOf.Private, "decorateFrame(String,Image)");
		WorkspaceFrame frame = (WorkspaceFrame)parentContainer;
		frame.setTitle(text);
		frame.setImage(image);
		tracer.exit();
	}

	/**
	  * Update selectable menu items.
	  */
	private void    updateMenu()
	{
		Function tracer = unit.entry(entryOf.Private, "updateMenu()");
		// <1> authoring mode options for the menu
		updateAuthorModeOptions();

		// <2> delete options
		updateDeleteOptions();

		// <3> updateMenuOptions
		updateMenuOptions();

		updateNavigatorViewsMenu();

		// Updates for Home button
		ActionAdapter aa = actionDispatcher.getAction(0);
		if (aa != null)
			aa.setEnabled(true);

		aa = actionDispatcher.getAction(380);
		if (aa != null)
			aa.setEnabled(getHomeWorkspaceDefinition() != null);

		PBasedModel	selected = navigator.getSelectedModel();

		if (selected != null)
		{
			workspaces = navigator.getWorkspaceGroup(selected);

			// A model with no group gets a one-entry group holding a default workspace def. Its
			// gallery is stored under "WSGALLERY", and the group is cached on the model under
			// "WSGROUP".
			if ( workspaces == null || workspaces.size() == 0)
			{
				WorkspaceGallery wsGallery = new WorkspaceGallery();

				PBased newHome = Navigator.createDefaultWorkspaceDef(selected);
				// The group id falls back from "-2003" to "-1020", and its name from "-2002" to
				// "-1021".
				workspaces = new PBasedList(selected.getProperty("-2003", selected.getProperty("-1020")),
					(String)selected.getProperty("-2002", selected.getProperty("-1021")));

				// Also add in the thumbnail reference
				wsGallery.addThumbNail(new ThumbNail(newHome));
				workspaces.add(newHome);

				workspaces.putProperty("WSGALLERY", wsGallery);
				selected.putProperty("WSGROUP", workspaces);
			}
			else
			if (requestDef != null)
			{
				// Only ad hoc requests ("-10107" true) are added to an existing group. They are
				// added once, matched by "-1020", and get a thumbnail only if the group has a
				// gallery.
				if(
					((Boolean)requestDef.getProperty("-10107", Boolean.FALSE)).booleanValue()
				)
				{
					// Add the requested workspace definition to the group
					String recentWsID = (String)requestDef.getProperty("-1020", "");
					boolean rejectAdd = false;

					for (Enumeration e = workspaces.elements(); e.hasMoreElements();)
					{
						PBased test = (PBased)e.nextElement();
						String testID = (String)test.getProperty("-1020");

						if(	testID != null && testID.equals(recentWsID) )
						{
							rejectAdd = true;
							// We already have this workspace in the group
							if (tracer.isTracing(classOf.Detail))
								tracer.print("Workspace def for ws <" + recentWsID + "> already added to group");
							break;
						}
					}

					if(	!rejectAdd )
					{
						WorkspaceGallery wsGallery = (WorkspaceGallery)workspaces.getProperty("WSGALLERY");
						if(wsGallery != null)
						{
							wsGallery.addThumbNail(new ThumbNail(requestDef));
						}
						workspaces.add(requestDef);
						if (tracer.isTracing(classOf.Detail))
						{
							tracer.print("Added workspace def for ws <" + recentWsID + "> to group");
						}
					}
				}
			}
		}
		tracer.exit();
	} // updateMenu()

	public void buildWorkspaceSubmenu(Enumeration workspaces, ActionDispatcher ad, MenuDefinition mnuDef, boolean updateWorkspaceName)
	{
		Function tracer = unit.entry(entryOf.Public, "buildWorkspaceSubmenu(Enumeration,ActionDispatcher,MenuDefinition,boolean)");
		int i = 1;
		int col = i;

		// Find the graphics configuration of the parent Frame.
		GraphicsConfiguration gc = ((Container)parentContainer.getComponent()).getGraphicsConfiguration();
		Rectangle screenBounds = gc.getBounds();

		// Find the menu item height, including gap.
		JLabel tmpLabel = new JLabel("A");

		Font font = tmpLabel.getFont();
		if (font == null)
		{
			font = new Font("SansSerif", Font.PLAIN, 20);
		}

		// Default item height, used when no font metrics are available.
		int itemHeight = 24;
		FontMetrics fontMetrics = tmpLabel.getFontMetrics(font);
		if (fontMetrics != null)
		{
			// The larger the gap, the fewer items per column.
			if (wsMenuItemGap == 0)
			{
				// Use a smaller gap on Windows.
				wsMenuItemGap =
					(System.getProperty("os.name", "").indexOf("Windows") != -1) ? 5 : 6;
			}

			itemHeight = fontMetrics.getHeight() + wsMenuItemGap;
		}//if

		// Take off this much for the border.
		int borderH = 4;
		int onScreenHeight = screenBounds.height - borderH;

		if (mnuDef == null)
		{
			// Leave room for the MORE item.
			onScreenHeight -= itemHeight;
		}

		// Calculate the number of rows.
		int maxRows = onScreenHeight / itemHeight - 1;

		while (workspaces.hasMoreElements())
		{
			PBased model = (PBased) workspaces.nextElement();

			if (isWorkspaceAllowedMenuItem(model))
			{
				ActionAdapter action = buildSubmenuAction(model, i);

				// When a column fills, later items go into a new MORE menu. With no mnuDef,
				// buildSubmenuAction has already added this item to the previous menu, so only the
				// items after it land in the new one.
				if (col > maxRows)
				{
					if(mnuDef != null)
					{
						mnuDef = mnuDef.addMenu("MORE");
					}else{
						// start a new MORE submenu
						buildSubmenuAction(null, 0);
					}

					col = 1;
				}

				// Ids count down from -2001. i rises only for allowed items, so ids stay
				// contiguous.
				if(mnuDef != null)
					mnuDef.addSelectableAction(-2000 - i);

				// Need to update the workspace name presented to the user from the menu
				if (updateWorkspaceName && action.isSelected())
					setName(action.getText());

				if (action != null)
					ad.addAction(action);

				i++;
				col++;
			}
		}// while

		tracer.exit();
	}// method


	boolean	isWorkspaceAllowedMenuItem(PBased model)
	{
		Function tracer = unit.entry(entryOf.Private, "isWorkspaceAllowedMenuItem( PBased)");
		boolean allowed;

		User user = UserManager.getCurrentUser();
		if( !user.isPermitted("KFW/WORKSPACE/*/ADMINMODE") )
		{
			Boolean adhoc = (Boolean)model.getProperty("-10107");
			// Users without admin mode see every non-ad-hoc workspace, plus an ad hoc one only
			// when it is the current workspace.
			allowed = (adhoc == null) || (!adhoc.booleanValue()) || model.getProperty("-1020").equals(getProperty("-1020"));
		}else
		{
			allowed = true;
		}

		return tracer.exitFunction(allowed);
	}

	/**
	  constructs the action for the submenu
	  */
	protected ActionAdapter buildSubmenuAction(PBased model, int i)
	{
		boolean			abort = false;
		boolean			selected = false;
		ActionAdapter	mnu = null;
		MenuDefinition buildOnThis = (workspaceSubmenuDef != null) ? workspaceSubmenuDef : workspaceMenuDef ;

		// A null model only opens a MORE submenu under the current menu, which later calls build
		// into. It returns null.
		if (model == null)
		{
			workspaceSubmenuDef = buildOnThis.addMenu("MORE");
			abort = true;
		}

		if (!abort)
		{
			Object currentWsId = getProperty("-1020");
			Object requestedWsId = (requestDef != null) ? requestDef.getProperty("-1020") : null;

			ResourceGroup rg = new ResourceGroup("KFW014");
			rg.setText(NamedAttributeHelper.getNAME(model));
			rg.setIcon(workspaceIcon);

			buildOnThis.addSelectableAction(-2000 - i);

			mnu = new ActionAdapter(actionDispatcher, -2000 - i, rg);

			if (!selected)
			{
				// This uses the field's group size, not the enumeration passed to
				// buildWorkspaceSubmenu. A single workspace is always selected; otherwise the
				// current or requested id is.
				if (workspaces.size() == 1)
				{
					// If only 1 workspace just default it.
					mnu.setSelected(true);
				}
				else
				{
					// Select this item if it is the current or the requested workspace.
					Object matchOnThis = model.getProperty("-1020");
					if ( matchOnThis.equals(currentWsId) || (requestedWsId != null && matchOnThis.equals(requestedWsId)) )
					{
						mnu.setSelected(true);
					}
				}
			}
			mnu.setObject(model);
		}

		return mnu;
	}

	public PBasedSequence getWorkspaceGroupElements()
	{
		return workspaces;
	}

	/*
	  * Enables the delete options depending on the workspace's authoring properties.
	  */
	private void updateDeleteOptions()
	{
		Function tracer = unit.entry(entryOf.Private, "updateDeleteOptions()");
		ActionAdapter aa;

		// disable deletes, these are selectively enabled dependent on the workspace's authoring status.
		if ((aa = actionDispatcher.getAction(114)) != null)
		{
			aa.setEnabled(false);
		}

		if ((aa = actionDispatcher.getAction(113)) != null)
		{
			aa.setEnabled(false);
		}

		Boolean editable = (Boolean)getProperty("-1036", Boolean.TRUE);
		if( editable.booleanValue() )
		{
			boolean isAdmin = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");

			if( containsProperty("-1013") )
			{
				// Java precedence makes this (!isAdmin && -1014) || -1012, so "-1012" alone picks
				// action 113 for any user.
				if( !isAdmin &&
					containsProperty("-1014") || containsProperty("-1012")
					)
				{
					if( (aa = actionDispatcher.getAction(113)) != null )
						aa.setEnabled(true);
				}else
				{
					if( (aa = actionDispatcher.getAction(114)) != null)
						aa.setEnabled(true);
				}
			}
			else
				if( containsProperty("-1012") )
				{
					// A "-1012" workspace without "-1013" can be deleted only by an admin in
					// Candle mode.
					if( CNPGlobalAppContext.isCandleModeEnabled() && isAdmin )
					{
						if( (aa = actionDispatcher.getAction(114)) != null)
							aa.setEnabled(true);
					}
				}
				else
					if( containsProperty("-1014") )
					{
						if( isAdmin )
						{
							if( (aa = actionDispatcher.getAction(114)) != null)
								aa.setEnabled(true);
						}
					}
		}
		tracer.exit();
	}

	/**
	  * Update selectable menu items that depend on the authoring mode setting.
	  */
	private void updateAuthorModeOptions()
	{
		Function tracer = unit.entry(entryOf.Private, "updateAuthorModeOptions()");
		ActionAdapter aa;
		boolean inHistMode = SystemStateMgr.inHistoricalNavigationMode();

		if( !CNPGlobalAppContext.isAuthorModeEnabled() )
		{
			if ((aa = actionDispatcher.getAction(105)) != null)
				aa.setEnabled(false);

			if ((aa = actionDispatcher.getAction(110)) != null)
				aa.setEnabled(false);

			if ((aa = actionDispatcher.getAction(114)) != null)
				aa.setEnabled(false);

			if ((aa = actionDispatcher.getAction(113)) != null)
				aa.setEnabled(false);
		}else
		{
			if ((aa = actionDispatcher.getAction(110)) != null)
				aa.setEnabled( !inHistMode );

			if ((aa = actionDispatcher.getAction(105)) != null)
				aa.setEnabled( !inHistMode );
		}
		tracer.exit();
	}

	private void updateMenuOptions()
	{
		Function tracer = unit.entry(entryOf.Private, "updateMenuOptions()");
		ActionAdapter aa;

		if ((aa = actionDispatcher.getAction(240)) != null)
		{
			if(UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE")
				&&(
					UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/VIEW") ||
					UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/MODIFY") ||
					UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/START_STOP")
				  )
				)
				aa.setEnabled(true);
			else
				aa.setEnabled(false);
		}

		if ((aa = actionDispatcher.getAction(270)) != null)
		{
			if(UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/VIEW") ||
			   UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/MODIFY"))
				aa.setEnabled(true);
			else
				aa.setEnabled(false);
		}

		// Action 620 follows 230 and then 250. When both exist, the 250 check runs last and its
		// result wins.
		ActionAdapter caph = actionDispatcher.getAction(620);

		if((aa = actionDispatcher.getAction(230)) != null)
		{
			if(UserManager.getCurrentUser().isPermitted("KFW/HISTORY/*/CONFIGURE"))
			{
				aa.setEnabled(true);
				caph.setEnabled(true);
			}
			else
			{
				aa.setEnabled(false);
				caph.setEnabled(false);
			}
		}//if

		if ((aa = actionDispatcher.getAction(250)) != null)
		{
			// This stays disabled while any situation properties dialog is open.
			if(SituationPropertiesDialog.instanceCount() == 0 &&
			  (UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/VIEW") ||
			   UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/MODIFY")))
			{
				aa.setEnabled(true);
				caph.setEnabled(true);
			}
			else
			{
				aa.setEnabled(false);
				caph.setEnabled(false);
			}
		}//if
		tracer.exit();
	}//method

} // class

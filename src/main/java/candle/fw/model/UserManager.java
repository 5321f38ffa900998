/*
 * Caches the user list, the user-group list, the current user and the default user for the whole
 * process. It sends USER and AUTHENTICATION requests through RequestFactory to list, fetch,
 * create, update and remove users. requestUsers rebuilds both cached arrays from a server listing,
 * putting an id into the group array when it starts with "*". addUser, putUser and removeUser then
 * patch those arrays in place through updateArray and removeFromArray instead of reloading them.
 * SecurityKey and SecurityKeyMgr are reached only by reflection, and putUser re-authorizes through
 * authorizeCurrentUser when it saves the current user's own record.
 */
package candle.fw.model;

import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.lang.reflect.Method;
import java.net.ConnectException;
import java.util.Enumeration;

public final class UserManager
{
	public final static String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
	/**
	 * Loaded in the static initializer and left null if loading fails; while it is null,
	 * authorizeCurrentUser skips re-authentication and addUser keeps the id it requested.
	 */
	public static Class classSecurityKey = null;
	/**
	 * Resolved the first time addUser gets a PropertySet result and reused by later adds.
	 */
	public static Method methodUnprotectString = null;
	/**
	 * Each method gets its tracing Function from this unit; the static initializer creates it
	 * first so its own error handling can trace.
	 */
	static Unit unit = null;
	
	// Dynamic Key definitions.
	public static int KEY_PART_COUNT = User.KEY_PART_COUNT;
	/**
	 * These key fields are copied from User when the class initializes; they are not final, so
	 * reassigning one here does not change User's value.
	 */
	public static int KEY_REALM_INDEX = User.KEY_REALM_INDEX;
	public static int KEY_OBJECTID_INDEX = User.KEY_OBJECTID_INDEX;
	public static int KEY_OBJECTNAME_INDEX = User.KEY_OBJECTNAME_INDEX;
	public static int KEY_PERMISSION_INDEX = User.KEY_PERMISSION_INDEX;
	public static String KEY_SEPARATOR = User.KEY_SEPARATOR;
	
	/**
	 * Written only by setCurrentUser and null until then; the USER requests sent here attach it
	 * with setUser, while getDNameList's request does not.
	 */
	private static User currentUser = null;
	/**
	 * Set by addUser: both are reset to "" when an add returns a PropertySet, and this one
	 * receives the requested id only when the server's id is non-empty.
	 */
	private static String lastUserAddReq = null;
	/**
	 * The id returned by the last add after it passes through unprotectString; it can be null if
	 * that call returns null.
	 */
	private static String lastUserAdded = null;
	/**
	 * Filled lazily by getDefaultUser and cleared by requestUsers so the next getDefaultUser
	 * fetches it again; putUser replaces it with a copy when the default user's own record is
	 * saved.
	 */
	public static User defaultUser = null;

	/**
	 * List type codes accepted by getUsers and getArrayForTable.
	 */
	public static final int TYPE_USERS = 0;
	public static final int TYPE_USERGROUPS = 1;
	/**
	 * Both arrays stay null until the first requestUsers, so the getters can return null before
	 * then and updateArray does nothing.
	 */
	private static Array arrayUsers = null;
	private static Array arrayUserGroups = null;

	static
	{
		unit = new Unit( "UserManager", "candle.fw.pres", "1.33" );
		try{
			// If forName fails, the error is printed and class initialization still completes with
			// classSecurityKey null.
			classSecurityKey = Class.forName( "candle.fw.util.SecurityKey" );
		}
		catch ( Exception e ){
			Function f = unit.entry( entryOf.Public, "User - STATIC construct" );
			f.print( e, true );
			f.exit( );
		}
	}

	public static User getCurrentUser()
	{
		return currentUser;
	}

	// AuthorizeUserCheck
	public static void authorizeCurrentUser(Authorizer a) throws Exception
	{
		User d = null;
		// Re-authenticates by reflection: it loads SecurityKeyMgr, calls its static
		// getLogonSecurityKey(false), reads the user id and password from the returned key with
		// index 1, and hands them to a.authorize under "-1020" and "-12100". Nothing happens when
		// a is null, classSecurityKey is null or the key comes back null. Every failure is
		// rethrown, and f.exit is reached only on a normal return.
		Function f = unit.entry( entryOf.Public, "authorizeCurrentUser(Authorizer)" );

		if( a != null ){
			Class classSecurityKeyMgr = null;
			try{
				classSecurityKeyMgr = Class.forName( "candle.fw.util.SecurityKeyMgr" );
			}
			catch ( Exception e ){
				// Each failure is traced while error tracing is on and rethrown either way, so the
				// caller does not treat the user as re-authorized.
				if( f.isTracing( classOf.Error ) ){
					f.print( "EXCEPTION: Unable to construct class object for classSecurityKeyMgr: " + e.toString() ); 
					f.print( e, true );
				}
				throw e;
			}
			if( classSecurityKey != null ){
				java.lang.Object o = null;
				Method getLogonSecurityKeyMethod = null;
				try{
					getLogonSecurityKeyMethod = classSecurityKeyMgr.getMethod( "getLogonSecurityKey", new Class[]{ boolean.class } );
				}
				catch ( Exception e ){
					if( f.isTracing( classOf.Error ) ){
						f.print( "EXCEPTION: Unable to construct method object for classSecurityKeyMgr.getLogonSecurityKey: " + e.toString() ); 
						f.print( e, true );
					}
					throw e;
				}
				// Call "getLogonSecurityKey" to reauthenticate this user
				try{
					o = getLogonSecurityKeyMethod.invoke( null, new Object[]{ false } );
					// A null logon key leaves nothing to authorize, and the method returns
					// normally without calling the authorizer.
					if( o != null ){
						Method getUserIdMethod = null;
						Method getPasswordMethod = null;
						try{
							getUserIdMethod = classSecurityKey.getMethod( "getUserId", new Class[]{ int.class } );
							getPasswordMethod = classSecurityKey.getMethod( "getPassword", new Class[]{ int.class } );
						}
						catch ( Exception e ){
							if( f.isTracing( classOf.Error ) ){
								f.print( "EXCEPTION: Unable to construct method objects for accessing SecurityKey credentials: " + e.toString() ); 
								f.print( e, true );
							}
							throw e;
						}
		
						// Set up properties 
						PropertySet p = new PropertySet();
						// The PropertySet holds only these two credential entries; authorize also
						// receives null and false as its other two arguments.
						p.putProperty( "-1020", getUserIdMethod.invoke( o, new Object[]{ new Integer( 1 ) } ));
						p.putProperty( "-12100", getPasswordMethod.invoke( o, new Object[]{ new Integer( 1 ) } ));
		
						// DO AUTHORIZE
						try{
							a.authorize( p, null, false );
						}catch ( PBasedException e ){
							if( f.isTracing( classOf.Error ) ){
								f.print( "EXCEPTION: General processing error authorizing user: " + e.toString() ); 
								f.print( e, true );
							}
							throw e;
						}catch( ConnectException e ){
							if( f.isTracing( classOf.Error ) ){
								f.print( "EXCEPTION: Unable to connect to server: " + e.toString() ); 
								f.print( e, true );
							}
							throw e;
						}catch( Exception e ){
							if( f.isTracing( classOf.Error ) ){
								f.print( "EXCEPTION: Unknown exception when attempting to re-authorize user: " + e.toString() ); 
								f.print( e, true );
							}
							throw e;
						}
					}	
				}
				catch ( Exception e ){
					if( f.isTracing( classOf.Error ) ){
						f.print( "EXCEPTION: Unknown exception when attempting to invoke getLogonSecurityKey: " + e.toString() ); 
						f.print( e, true );
					}
					throw e;
				}
			}
		}
		f.exit();
	}
	
	public static synchronized User setCurrentUser( User newUser )
	{
		// Synchronized so that swapping the user and capturing the old one happen together; the
		// replaced user is returned through exitFunction.
		User d = null;
		Function f = unit.entry( entryOf.Public, "setCurrentUser(User)" );

		User oldUser = currentUser;
		currentUser = newUser;
		return (User) f.exitFunction( oldUser );
	}
	
	// Lookups delegate to the User class.
	public static Array getPermissionXRef( String tName )
	{
		return User.getPermissionXRef( tName );
	}
	public static Array getDependentXRef( String tName )
	{
		return User.getDependentXRef( tName );
	}
	public static String[] getKeyParts( String parmKey )
	{
		return User.getKeyParts( parmKey );
	}
	public static String getFullKey( String[] parmParts )
	{
		return User.getFullKey( parmParts );
	}

	public static Array getUsers( int listType )
	{
		// Each call runs requestUsers first, so it costs a server listing and replaces both cached
		// arrays. Any listType other than TYPE_USERS or TYPE_USERGROUPS, for example 2, returns
		// null.
		User d = null;
		Function f = unit.entry( entryOf.Public, "getUsers(int)" );

		// Call RequestUsers to update lists
		requestUsers();

		Array newArray = null;
		if( listType == TYPE_USERS ){
			newArray = arrayUsers;
		}
		else if( listType == TYPE_USERGROUPS ){
			newArray = arrayUserGroups;
		}

		return (Array)f.exitFunction( newArray );
	}

	public synchronized static void requestUsers()
	{
		User d = null;
		// Synchronized because it swaps both shared arrays. New empty arrays are installed before
		// the request, so readers see empty lists until results are added. A RequestException is
		// only traced and the result is still read. Any other exception cleans up the request and
		// becomes FailedOperationException.
		Function f = unit.entry( entryOf.Public, "requestUsers()" );
		
		arrayUsers = new Array();
		arrayUserGroups = new Array();

		PBasedRequest r = null;
		try{
			// Build properties
			PropertySet p = new PropertySet();
			// Same key that getUser fills from getDetail; here it is false for the whole listing.
			p.putProperty( "-12106", Boolean.valueOf( false ) );
			// "*" takes the place where getUser passes a single user id.
			r = RequestFactory.makeRequest( "USER", 0, "USER", "*", p );

			r.setUser( UserManager.getCurrentUser() );
			r.execute();
		}
		catch ( RequestException e ){
			if( f.isTracing( classOf.Error ) ){
				f.print( "Request Exception: Get Users failed, " + e.toString() ); 
			}
		}
		catch ( Exception e ){
			if( f.isTracing( classOf.Error ) ){
				f.print( "EXCEPTION: Unable to get User list: " + e.toString() ); 
			}
			if( r != null ){
				r.cleanup();
			}
			throw new FailedOperationException();
		}
	
		// Get Users found from request.
		Object o = r.getResult();
		
		// Cleared so the next getDefaultUser call fetches the default user again.
		defaultUser = null;
		if( o instanceof PropertySet ){
			PropertySet pSet = (PropertySet)o;
			Enumeration en = pSet.propertyElements();
			String userId = null;
			// Each top-level property whose value is a PropertySet becomes one User; values of
			// other types are skipped.
			while( en.hasMoreElements() ){
				PropertyElement pe = (PropertyElement) en.nextElement();
				o = pe.getValue();
				if( o instanceof PropertySet ){
					pSet = (PropertySet)o;
					userId = (String)pSet.getProperty( "-12000" );
					// Create representation for use in lists.
					User user = new User( userId );
					user.setUserIdAsTyped( (String)pSet.getProperty( "-12002", "" ) );
					user.setName( (String)pSet.getProperty( "-1022", "" ) );
					user.setUniqueId( (String)pSet.getProperty( "-12003", "" ) );
					user.setDescription( (String)pSet.getProperty( "-1023", "" ) );
					user.setLastModUser( (String)pSet.getProperty( "-1041", "" ) );
					user.setLastModDate( (String)pSet.getProperty( "-1040", "" ) );
					// Marked clean because these objects reflect the server state just read.
					user.setDirty( false );

					// Store user in proper array based on if it is a userGroup.
					if( !user.getUserId().startsWith( "*" ) ){
						// For example, "*ADMINS" goes to arrayUserGroups and "SYSADMIN" to
						// arrayUsers; removeFromArray and updateArray use the same prefix rule.
						arrayUsers.add( user );
					}
					else{
						arrayUserGroups.add( user );
					}
				}
			}
		}

		// CLEANUP
		if( r != null ){
			r.cleanup();
		}
		f.exit();
	}

	// Get back dname list (user list).
	public static Array getDNameList( String connectionName, String objectId )
	{
		User d = null;
		// Sends an AUTHENTICATION request for connectionName and adds objectId under "-12005" only
		// when it is non-null. It returns the Array stored under "-12004" in the result. It
		// returns null after a RequestException or when the result is not a PropertySet. Other
		// exceptions become FailedOperationException.
		Function f = unit.entry( entryOf.Public, "getDNameList(String, String )" );

		boolean forError = false;
		PBasedRequest r = null;
		Array aResults = null;
		// Build properties
		PropertySet p = new PropertySet();
		if( objectId != null ){
			p.putProperty( "-12005", objectId );
		}
		try{
			r = RequestFactory.makeRequest( "AUTHENTICATION", 0, "-12004", connectionName, p );
			r.execute();
		}
		catch ( RequestException e ){
			forError = true;
			if( f.isTracing( classOf.Error ) ){
				f.print( "Request Exception: GetDNameList failed, search string: " + connectionName ); 
			}
		}
		catch ( Exception e ){
			if( f.isTracing( classOf.Error ) ){
				f.print( "EXCEPTION: Unable to get DNameList: " + e.toString() ); 
			}
			if( r != null ){
				r.cleanup();
			}
			throw new FailedOperationException();
		}
		
		// Get Array of users found from request.
		if( forError == false ){
			// Get result from request.
			Object o = r.getResult();
	
			if( o != null && (o instanceof PropertySet) ){
				// Cast o as propertyset here
				PropertySet pSet = (PropertySet)o;
				aResults = (Array)pSet.getProperty( "-12004" ); 
			}
		}

		// CLEANUP
		if( r != null ){
			r.cleanup();
		}
		return (Array) f.exitFunction( aResults );
	}
	
	public static User getUser( String userId, boolean getDetail )
	{
		// Fetches without members; same as getUser(userId, getDetail, false).
		return getUser( userId, getDetail, false );
	}
	public static User getUser( String userId, boolean getDetail, boolean getMembers )
	{
		User d = null;
		// Returns null after a RequestException or when the result is not a PropertySet; other
		// exceptions become FailedOperationException. The whole returned property map is copied
		// into the User first, and then the named fields are set with "" defaults. Permissions and
		// group permissions have no default and can be null.
		Function f = unit.entry( entryOf.Public,"getUser(String, boolean, boolean)" );

		boolean forError = false;
		PBasedRequest r = null;
		User user = null;
		// Build properties
		PropertySet p = new PropertySet();
		p.putProperty( "-12106", Boolean.valueOf( getDetail ) );
		p.putProperty( "-12108", Boolean.valueOf( getMembers ) );
		try{
			// Make the request.
			r = RequestFactory.makeRequest( "USER", 0, "USER", userId, p );
			r.setUser( UserManager.getCurrentUser() );
			
			r.execute();
		}
		catch ( RequestException e ){
			forError = true;
			if( f.isTracing( classOf.Error ) ){
				f.print( "Request Exception: Get User failed, userID requested: " + userId + ", fullDetails = " + getDetail ); 
			}
		}
		catch ( Exception e ){
			if( f.isTracing( classOf.Error ) ){
				f.print( "EXCEPTION: Unable to get specific User: " + e.toString() ); 
			}
			if( r != null ){
				r.cleanup();
			}
			throw new FailedOperationException();
		}
		
		// Get user details from request.
		if( forError == false ){

			// Get result from request.
			Object o = r.getResult();
	
			if( o != null && (o instanceof PropertySet) ){

				// Cast o as propertyset here
				PropertySet pSet = (PropertySet)o;
				
				user = new User( (String)pSet.getProperty( "-12000" ) ); 
				user.setProperties( pSet.getProperties() );
				user.setName( (String)pSet.getProperty( "-1022", "" ) );
				user.setUserIdAsTyped( (String)pSet.getProperty( "-12002", "" ) );
				user.setUniqueId( (String)pSet.getProperty( "-12003", "" ) );
				user.setDescription( (String)pSet.getProperty( "-1023", "" ) );
				user.setLastModUser( (String)pSet.getProperty( "-1041", "" ) );
				user.setLastModDate( (String)pSet.getProperty( "-1040", "" ) );
				user.setPermissions( (PropertySet)pSet.getProperty( "-2012" ) );
				user.setGroupPermissions( (PropertySet)pSet.getProperty( "-2012a" ) );
								
				// "-12108" carries the getMembers flag in the request and the member graph in the
				// result; the graph is attached only when it is a PBasedGraph.
				Object oGraph = pSet.getProperty( "-12108" );
				if( oGraph != null && oGraph instanceof PBasedGraph ){
					user.setUserGraph( (PBasedGraph) oGraph ); 
				}
				user.setDirty( false );
			}
		}

		// CLEANUP
		if( r != null ){
			r.cleanup();
		}
		return (User) f.exitFunction( user );
	}
	
	public static String putUser( User user )
	{
		User d = null;
		// The Function returned here is discarded, so this overload's trace entry is never exited;
		// it saves with full detail, no deselect flag and a null authorizer.
		unit.entry( entryOf.Public, "putUser(UserRecordDef)" );
		return putUser( user, true, false, null );
	}
	public static String putUser( User user, boolean forceFullDetail )
	{
		User d = null;
		// Same as the one-argument overload except that the caller chooses forceFullDetail.
		unit.entry( entryOf.Public, "putUser(UserRecordDef)" );
		return putUser( user, forceFullDetail, false, null );
	}
    /**
	 * Function to update a User/UserGroup in the database.
	 * @param  user - User to save
	 * @param  forceFullDetail - forces the property set into being appended to the null request
	 * @param  deselectFromOtherNodes - sets the deselect flag on the request
	 * @param  a - authorizer used to re-authorize the current user
	 * @return error message on failure, null on success
	 */
	public static String putUser( User user, boolean forceFullDetail, boolean deselectFromOtherNodes, Authorizer a )
	{
		User d = null;
		Function f = unit.entry( entryOf.Public, "putUser(UserRecordDef, boolean, boolean)" );

		// Errors are returned as message strings rather than thrown: a RequestException gives its
		// message, and any other exception gives "PANEL_USER_UPDATEFAILED_ERROR". The steps after
		// the request run whether or not the save succeeded.
		String error = null;
		PBasedRequest r = null;

		String userId = user.getUserId();
		// Build properties
		PropertySet p = new PropertySet();
		String [] membersOfList = user.getMembersOfList();
		if( membersOfList != null ){
			p.putProperty( "-12110", membersOfList );
		}
		String [] membersList = user.getMembersList();
		// Always pass members (user group only)
		if( membersList != null ){
			p.putProperty( "-12109", membersList );
		}
		// put User record into the property set.
		p.putProperty( "USER", user.toPropertySet( forceFullDetail ) );
		
		if( deselectFromOtherNodes ){
			// Sent only when deselectFromOtherNodes is set; otherwise the key is absent from the
			// request.
			p.putProperty( "-2031", new Long( 1 ) );
		}
		try{
			r = RequestFactory.makeRequest( "USER", 1, "USER", userId, p );
			r.setUser( UserManager.getCurrentUser() );
			r.execute();
		}
		catch ( RequestException e ){
			if( f.isTracing( classOf.Error ) ){
				f.print( "Request Exception: Save User failed, " + e.toString() ); 
			}
			error = e.getMessage(); 
		}
		catch ( Exception e ){
			if( f.isTracing( classOf.Error ) ){
				f.print( "EXCEPTION: Unable to put specific User: " + e.toString() ); 
			}
			error = "PANEL_USER_UPDATEFAILED_ERROR";
		}

		// Check if put is for the current user
		if( UserManager.getCurrentUser().getUserId().equals( userId ) ){
			try{
				// Reauthorize current user
				UserManager.authorizeCurrentUser(a);
				SystemStateMgr.fireCurrentUserChanged();
			}
			catch ( Exception e ){
				f.print( "EXCEPTION: Unable to authorize user: " + e.toString() ); 
				f.print( e, true );
			}
		}
		// CLEANUP
		if( r != null ){
			r.cleanup();
		}
		// Check if put is for the default user.
		if( defaultUser == null ){
			// May issue its own getUser request for the default profile before the comparison
			// below.
			getDefaultUser();
		}
		if( userId.equals( defaultUser.getUserId() ) ){
			// The cached default becomes a copy built from the saved user, so later edits to the
			// caller's object do not reach it.
			defaultUser = new User( user );
		}
		user.setMembers( );
		user.setMembersOf( );
		
		// If no error, update user arrays.
		if( error == null ){
			// The cached list is patched only after a successful save.
			updateArray( user );
		}
		
		return (String) f.exitFunction( error );
	}
	
	public static boolean addUser( User user )
	{
		User d = null;
		// Sends operation 10 with the user serialized in full detail, after first setting "-12002"
		// on the user to its own id. When the server's "-12000" value, passed through
		// unprotectString, is non-empty, the user is renamed to it and the requested id is
		// remembered. A reflection failure after the add lands in the generic catch and becomes
		// FailedOperationException. Returns false after a RequestException.
		Function f = unit.entry( entryOf.Public, "addUser(UserRecordDef)" );

		boolean forError = false;
		PBasedRequest r = null;
		
		// Build properties
		PropertySet p = new PropertySet();
		String [] membersOfList = user.getMembersOfList();
		if( membersOfList != null ){
			p.putProperty( "-12110", membersOfList );
		}
		String [] membersList = user.getMembersList();
		// Always pass members (user group only)
		if( membersList != null ){
			p.putProperty( "-12109", membersList );
		}
		user.putProperty( "-12002", user.getUserId() );
		p.putProperty( "USER", user.toPropertySet( true ) );
		try{
			r = RequestFactory.makeRequest( "USER", 10, "USER", user.getUserId(), p );
			r.setUser( UserManager.getCurrentUser() );
			r.execute();

			// Check if add was successful, determine if new id is different.
			Object o = r.getResult();
			if( o != null && (o instanceof PropertySet) ){
				// Decode the id returned for the created user
				lastUserAddReq = "";
				lastUserAdded = "";
				if( classSecurityKey != null ){
					if( methodUnprotectString == null ){
						methodUnprotectString = classSecurityKey.getMethod( "unprotectString", new Class[]{ String.class } );
					}
					if( methodUnprotectString != null ){
						lastUserAdded = (String) methodUnprotectString.invoke( null, new Object[]{ (String)((PropertySet)o).getProperty( "-12000" ) } );
					}
				}
				// Example: adding "NEWUSER" when unprotectString returns "NEWUSER1" renames the
				// user to "NEWUSER1", and getLastUserAdded then yields ("NEWUSER", "NEWUSER1").
				if( lastUserAdded != null && lastUserAdded.length() > 0 ){
					// Check for different Ids, store result if found
					lastUserAddReq = user.getUserId();
					user.setUserId( lastUserAdded );
				}
			}
		}
		catch ( RequestException e ){
			forError = true;
			if( f.isTracing( classOf.Error ) ){
				f.print( "Request Exception: Create User failed, " + e.toString() ); 
			}
		}
		catch ( Exception e ){
			if( f.isTracing( classOf.Error ) ){
				f.print( "EXCEPTION: Unable to get specific User: " + e.toString() ); 
				f.print( e, true );
			}
			if( r != null ){
				r.cleanup();
			}
			throw new FailedOperationException();
		}
		
		// Update array
		if( forError == false ){
			// The array entry uses the possibly replaced id.
			updateArray( user );
		}
		
		// CLEANUP
		if( r != null ){
			r.cleanup();
		}
		return f.exitFunction( !forError );
	}

	public static Pair getLastUserAdded() 
	{
		User d = null;
		// Returns null until an add has returned a PropertySet. After that it returns the pair
		// (requested id, returned id), both "" when no new id came back.
		Function f = unit.entry( entryOf.Public, "getLastUser()" );

		Pair result = null;
		if( lastUserAddReq != null ){
			result = new Pair( lastUserAddReq, lastUserAdded );
		}
		// Return result 
		return (Pair) f.exitFunction( result );
	}

	synchronized public static User getDefaultUser()
	{
		User d = null;
		// Synchronized so that concurrent callers fetch the "_ USER _" profile only once. If it
		// cannot be read, a copy of the current user is used instead. A newly created default is
		// registered with SingletonManager, including each time requestUsers has cleared the
		// cached one.
		Function f = unit.entry( entryOf.Public, "getDefaultUser()" );
		
		if( defaultUser == null ){
			defaultUser = UserManager.getUser( "_ USER _", true );
			if( defaultUser == null ){
				if( f.isTracing( classOf.Error ) ){
					f.print( "Could not access DefaultUser Profile, using current user" );
				}
				// Fall back to the current user if default can't be accessed.
				defaultUser = new User( UserManager.getCurrentUser() );
			}
			SingletonManager.add( defaultUser );
		}
		return (User) f.exitFunction( defaultUser );
	}

	public static boolean removeUser( String userId )
	{
		User d = null;
		// Sends operation 2 with an empty PropertySet. The cached entry is removed only on
		// success, and a RequestException makes it return false.
		Function f = unit.entry( entryOf.Public, "removeUser(String)" );

		boolean forError = false;
		PBasedRequest r = null;
		try{
			r = RequestFactory.makeRequest( "USER", 2, "USER", userId, new PropertySet() );
			r.setUser( UserManager.getCurrentUser() );
			r.execute();
		}
		catch ( RequestException e ){
			forError = true;
			if( f.isTracing( classOf.Error ) ){
				f.print( "Request Exception: Remove User failed, " + e.toString() ); 
			}
		}
		catch ( Exception e ){
			if( f.isTracing( classOf.Error ) ){
				f.print( "EXCEPTION: Unable to remove a User: " + e.toString() ); 
			}
			if( r != null ){
				r.cleanup();
			}
			throw new FailedOperationException();
		}
		
		// CLEANUP
		if( r != null ){
			r.cleanup();
		}
		
		// Update Global arrays
		if( forError == false ){
			removeFromArray( userId );
		}
		return f.exitFunction( !forError );
	}

	public static String translateTerm( String term )
	{
		return User.translateTerm( term );
	}

	// Get specific array of users
	public static Array getUserArray()
	{
		// Returns the shared cached array itself, so callers see later changes made by updateArray
		// and removeFromArray.
		return arrayUsers;
	}
	public static Array getUserGroupArray()
	{
		return arrayUserGroups;
	}
	public static Array getUserAndUserGroupArray()
	{
		// A new Array with all users first, then all groups; null arrays are skipped, and the User
		// objects are shared, not copied.
		Array retArray = new Array( );
		// Add in user details
		if( arrayUsers != null ){
			for( int i=0;i<arrayUsers.size(); i++ ){
				retArray.add( arrayUsers.at( i ) );
			}
		}
		// Add in User group details
		if( arrayUserGroups != null ){
			for( int i=0;i<arrayUserGroups.size(); i++ ){
				retArray.add( arrayUserGroups.at( i ) );
			}
		}
		return retArray;
	}
	
	// Get specific array of users or userGroups
	public static Array getArrayForTable( int tableType )
	{
		// Unknown table types fall back to the user array, whereas getUsers returns null for them.
		Array retArray = arrayUsers;
		// Return filtered based on type
		switch( tableType ){
		case TYPE_USERS:
			retArray = arrayUsers;
			break;
		case TYPE_USERGROUPS:
			retArray = arrayUserGroups;
			break;
		default:
			retArray = arrayUsers;
		}
		return retArray;
	}	

	public static void removeFromArray( String userId )
	{
		User d= null;
		Array tempArray = null;
		// The "*" prefix picks the same array requestUsers put the id in; only the first matching
		// entry is removed.
		if( !userId.startsWith( "*" ) ){
			tempArray = arrayUsers;
		}
		else{
			tempArray = arrayUserGroups;
		}
		
		for( int i=0; i < tempArray.size(); i++ ){
			User user = (User) tempArray.at( i );
			// Get what is being checked.
			String checkUserId = user.getUserId();
			if( checkUserId.equals( userId ) ){
				// Have found id, remove and break.
				tempArray.remove( i );
				break;
			}
		}
	}

	public static void updateArray( User user )
	{
		User d = null;
		Array tempArray = null;
		// Replacing at the found index keeps the entry's position; a new id is appended at the
		// end.
		if( !user.getUserId().startsWith( "*" ) ){
			tempArray = arrayUsers;
		}
		else{
			tempArray = arrayUserGroups;
		}

		int iFound = -1;
		if( tempArray != null ){
			// Loop through all users testing for matching names/ids
			for( int i=0;i<tempArray.size(); i++ ){
				User u = (User)tempArray.at( i );
				// Get what is being checked.
				String checkUserId = u.getUserId();
				if( checkUserId.equals( user.getUserId() ) ){
					// Now compare to name we're looking for, break if success.
					iFound = i;
					break;
				}
			}
			if( iFound == -1 ){
				// Name not found, add a new entry to the group list.
				tempArray.add( user );
			}
			else{
				tempArray.put( iFound, user  );
			}
		}
	}
	
	public static String getAllMembersOfForCurrentUser()
	{
		// Requires a current user; returns its groups with their parent groups included.
		return getMembersOfForUser( UserManager.getCurrentUser().getUserId(), true );
	}

	public static String getMembersOfForUser( String userId, boolean recursive )
	{
		User d = null;
		// Returns group names separated by single spaces, and "" for a null or unknown user. Each
		// direct group is followed, when recursive is set, by its ancestors depth first. Example:
		// a user in G1, where G1 belongs to G2, gives "G1 G2".
		Function f = unit.entry( entryOf.Public, "getMembersOfForUser(String,boolean)" );
		
		Array retGroups = new Array();
		if( userId != null ){
			User user = getUser( userId, false, true );
			String [] memberOf = ( user != null ) ? user.getMembersOfList() : new String[0];
			
			for( int i=0; i<memberOf.length; i++ ){
				String group = memberOf[ i ];		
				// Add this group to list.
				if( !retGroups.contains( group ) ){
					retGroups.add( group );
				}
				// The walk runs for each direct group even if it is already listed, and every
				// group it visits costs one getUser request.
				if( recursive ){
					addMembersOfForUserGroup( group, retGroups );
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		String strName = null;
		if( retGroups != null && retGroups.size() > 0 ){
			for( int x=0; x< retGroups.size(); x++ ){
				strName = (String) retGroups.at( x );
				if( x != 0 ){
					sb.append( " " );
				}
				sb.append( strName );
			}
		}
		if( f.isTracing( classOf.Detail ) ){
			f.print( "getMembersOfForUser=" + sb.toString() );
		}
		return (String) f.exitFunction( sb.toString() );
	}

	/**
	 * Walks the group hierarchy depth first. Duplicates are not added twice, and recursion only
	 * descends into groups not seen before, so a membership cycle terminates.
	 */
	private static void addMembersOfForUserGroup( String parentGroup, Array retGroups )
	{
		User d = null;
		// Fetches each group with members but without detail; a group that cannot be fetched
		// contributes nothing.
		Function f = unit.entry( entryOf.Private, "addMembersOfForUserGroup(String,Array)");

		User gro = getUser( parentGroup, false, true );
		String [] mem = ( gro != null ) ? gro.getMembersOfList() : new String[0];
		for( int i=0; i< mem.length; i++ ){
			String memStr = mem[ i ];
			// Add this group to list.
			if( !retGroups.contains( memStr ) ){
				retGroups.add( memStr );
				addMembersOfForUserGroup( memStr, retGroups );
			}
		}
		f.exit();
	}
}

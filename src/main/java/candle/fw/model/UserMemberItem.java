/*
 * Represents one user or user group as an item that can be sorted and placed in a tree. It keeps
 * its id, name, description and image type in the property map it inherits. An id starting with
 * "*" marks a group, the same rule UserManager uses. The nested predicate orders items by id, and
 * equals compares ids only.
 */
package candle.fw.model;

import candle.kjr.trace.Unit;

import com.objectspace.jgl.BinaryPredicate;

import javax.swing.tree.DefaultMutableTreeNode;

public class UserMemberItem extends PBasedModel
{
	private final static String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
	private static Unit unit = null;
	// Tree node holding this item's contents.
	private DefaultMutableTreeNode contents = null;

	static {
		unit = new Unit( "UserMemberItem", "candle.fw.model", "1.0" );
	}
	
	public UserMemberItem( String id, String name, String description )
	{
		// isUserGroup is called right after super, so getId must already return the id here.
		super( id, "", name );
		putProperty( "-1023", description );
		if ( isUserGroup() ){
			// getImage returns this value: "USERGROUP" for group ids and "USER" otherwise.
			putProperty( "-3000", "USERGROUP" );
		}
		else{
			putProperty( "-3000", "USER" );
		}
	}

	public boolean isUserGroup()
	{
		if ( getId().startsWith( "*" ) == true ) {
			return true;
		}
		else {
			return false;
		}
	}

	public String getId( )
	{
		return (String) getProperty( "-1020" );
	}

	public String getName( )
	{
		return (String) getProperty( "-1022" );
	}

	public String getDescription()
	{
		return (String) getProperty( "-1023" );
	}

	public String getImage()
	{
		return (String) getProperty( "-3000" );
	}

	public DefaultMutableTreeNode getContents()
	{
		return contents;
	}
	public void setContents( DefaultMutableTreeNode contents )
	{
		this.contents = contents;
	}
	public String toString()
	{
		return getId();
	}

	/**
	 * Returns false unless both objects are PBasedModel; ids are compared with String.compareTo,
	 * so "*ADMINS" sorts before "ALICE" because '*' is below 'A'.
	 */
	public static class UserMemberPredicate implements BinaryPredicate
	{
		// Returns true if the id of the first model sorts before the id of
		// the second.
		public boolean execute( Object o1, Object o2 )
		{
			if( ( o1 instanceof PBasedModel) && ( o2 instanceof PBasedModel ) ){
				return (((String) ((PBasedModel) o1).getProperty( "-1020" )).compareTo( (String) ((PBasedModel) o2).getProperty( "-1020" ) ) < 0);
			}
			else{
				return false;
			}
		}
	}
	
	// Compare users by id because of the extra properties
	// associated with UserMemberItem.
	public boolean equals( UserMemberItem u )
	{
		// This overloads rather than overrides Object.equals, so it is used only when the
		// argument's static type is UserMemberItem.
		if( this == u ){
			return true;
		}
		else if( u.getId().equals( this.getId() ) ){
			return true;
		}
		return false;
	}
}

package candle.fw.pres;

import candle.fw.model.CodecSerializable;
import candle.fw.model.PBasedArray;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/** <b>Type:  </b>           Model class. <p>
 *  <b>Purpose:  </b>        Workspace galleries maintain a collection ( Array ) of workspace identifiers and a set of
 *                           ThumbNail properties keyed by workspace identifier.
 */
public class WorkspaceGallery extends PBasedArray implements CodecSerializable {
   /*  Class name and version  for trace.
   */  static Unit unit = new Unit("WorkspaceGallery", "candle.fw.pres", "1.5");

   /*  Hold workspace gallery thumbnail properties for this workspace.
   */  private transient PropertySet  thumbs = null;

   private static final long serialVersionUID = 1 << 18;

/**
 *  Register a thumbnail and set its switching properties.
 *
 *@param  tn  ThumbNail to add.
 */
   public void addThumbNail ( ThumbNail tn ) {
      Function func = unit.entry( entryOf.Public, "addThumbNail(ThumbNail)" );
      // The workspace ID is read from property "-1020"; a thumbnail without it is filed under the
      // empty-string key.
      String workspaceID = (String)tn.getProperty("-1020","");
      ThumbNail TN = null;
      if ( thumbs == null )  // Lazy instantiation of gallery thumb property set.
         thumbs = new PropertySet();
      // putProperty returns the thumbnail previously stored under this workspace ID, or null on
      // first registration; a replacement thumbnail inherits the earlier one's switching
      // properties.
      TN = (ThumbNail)thumbs.putProperty(workspaceID,tn); // Thumbnail keyed by workspace ID
      if ( TN != null )    // If thumbnail already exists
         tn.setSwitchingProperties( TN.getSwitchingProperties() );  // Retain existing switching props
      // The contains check keeps each workspace ID in the array at most once, so re-adding a
      // thumbnail never duplicates its ID.
      if ( !this.contains(workspaceID)) // If this workspace ID isn't already in the array
         this.add( workspaceID );   // then add it.
      func.exit();
   }
/**
 *  Remove a thumb nail and its switching properties.
 *
 *@param  workspaceID  Workspace ID ( Object ID of the item being removed from the list )
 */
   public void removeThumbNail ( String workspaceID ) {
      Function func = unit.entry( entryOf.Public, "removeThumbNail(String)" );
      // The ID is removed from the array even when no property set exists yet.
      if (  thumbs != null )     //  Property removed only if thumbnails created
         thumbs.removeProperty( workspaceID );
      this.remove( workspaceID );
      func.exit();
   }
/**
 *  Return a thumbnail based on a given workspace ID.
 *
 *@param  objectID  Workspace id.
 *@return ThumbNail associated with given workspace id.
 */
   public ThumbNail getThumbNail ( String objectID ) {
      Function func = unit.entry( entryOf.Public, "getThumbNail(String)" );
      // Returns null if no thumbnail was ever added, because the property set is
      // created lazily by addThumbNail.
      return (ThumbNail)func.exitFunction( thumbs == null ? null : (ThumbNail)thumbs.getProperty(objectID) );
   }
/**
 *  Return the container of object IDs for this workspace.
 *
 *@return Container of object IDs.
 */
   public Array getIDList() {
      Function func = unit.entry( entryOf.Public, "getIDList()" );
      return (Array)func.exitFunction( (Array)super.getContainer() );
   }
/** Export data from serializable objects into a PropertySet instance.
  */
   public PropertySet exportSerializedData() {

      PropertySet pSet = new PropertySet();
      pSet.addProperties( this.getProperties() );
      // The array contents are copied into a plain Object[] under "$DATA" so the set carries both
      // the properties and the ordered IDs.
      Object[] temp = new Object[this.size()];
      for ( int k=0 ; k<temp.length ; k++ )
         temp[k] = this.at(k);
      pSet.putProperty( "$DATA", temp );

      return pSet;

   }

/** Import data from a specially constructed pset into this object.
  */
   public void importSerializedData( PropertySet pSet ) throws Exception {

      //  Simulate a PBasedArray structure from a PropertySet instance.

      Object[] temp = (Object[])pSet.getProperty( "$DATA" );
      // Elements are appended, not replaced, so importing into a non-empty gallery keeps its
      // existing entries; a set without "$DATA" throws NullPointerException.
      for ( int k=0 ; k<temp.length ; k++)
         this.add( temp[k] );
      for ( Enumeration e=pSet.propertyElements() ; e.hasMoreElements() ; /* nothing */  ) {
         PropertyElement pElem = (PropertyElement)e.nextElement();
         // "$DATA" is skipped because it holds the array contents, not a property of this object.
         if ( !pElem.getName().equals( "$DATA" ) )
            this.putPropertyElement( pElem );
      }

   }

}  // End WorkspaceGallery

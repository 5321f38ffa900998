package candle.fw.pres.adapters.topo.tv;

import com.ibm.ps.tv.api.ATvMetaDataBasedInstance;
import com.ibm.ps.tv.api.ATvMetaDataInstanceList;
import com.ibm.ps.tv.api.TvViewerContentList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is a raw list holding the String tags. expandFrom and expandAt cast each element to String,
 * so adding anything else causes a ClassCastException there.
 */
public class TvTagList extends ArrayList {

   /**
    * Adds the getTag() value of each item in the specified
    * instance list; every item is expected to be a ATvMetaDataBasedInstance.
    */
   public final void collapseTo(ATvMetaDataInstanceList theTagList) {
      // A null list adds nothing. Existing entries are kept, so calling this twice appends
      // duplicates.
      if(theTagList != null) {
         for(Iterator anIterator = theTagList.iterator(); anIterator.hasNext(); ) {
            // Any item that is not an ATvMetaDataBasedInstance throws ClassCastException, leaving
            // the items before it already added.
            final ATvMetaDataBasedInstance item = (ATvMetaDataBasedInstance)anIterator.next();
            add(item.getTag());
         }
      }
   }

   /**
    * Expands this list of tags into the instance list,
    * expecting the instance list to contain ATvMetaDataBasedInstance items.
    *
    * @see #collapseTo(ATvMetaDataInstanceList)
    */
   public final void expandFrom(ATvMetaDataInstanceList instList, TvViewerContentList tvContent) {
      for(Iterator anIterator = iterator(); anIterator.hasNext(); ) {
         final String tag = (String)anIterator.next();
         // Tags with no match in instList are skipped silently. Duplicate tags add the same
         // instance again.
         final ATvMetaDataBasedInstance obj = (ATvMetaDataBasedInstance)instList.find(tag);
         if(obj != null) {
            tvContent.addInstance( obj );
         }
      }
   }

   /**
    * Expands the tag at the given index into a new content list,
    * expecting the instance list to contain ATvMetaDataBasedInstance items.
    *
    * @see #collapseTo(ATvMetaDataInstanceList)
    */
   public final TvViewerContentList expandAt(int index, ATvMetaDataInstanceList instList) {
      final TvViewerContentList tvContent = new TvViewerContentList();
      // An index out of range throws IndexOutOfBoundsException from ArrayList.get.
      final String tag = (String)get(index);
      final ATvMetaDataBasedInstance obj = (ATvMetaDataBasedInstance)instList.find(tag);
      // When the tag is not found, the content list returned is empty rather than null.
      if(obj != null) {
         tvContent.addInstance( obj );
      }
      return tvContent;
   }

}

package candle.fw.pres.adapters.topo;

import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;

import com.ibm.ps.reuse.coll.ARuHomogenousList;
import com.ibm.ps.reuse.gen.IRuSortable;

public interface ITopologyMultipleProviders {

   public static class Provider implements IRuSortable {

      /**
       * @param prod Product that has provider: required
       * @param pvid pvid: required
       * @param nlsName nlsName: required
       * @param nlsDesc nlsDesc: possibly null
       */
      public Provider(TopologyBasedProduct prod, String pvid, String nlsName, String nlsDesc) {
         product_ = prod;
         providerID_ = pvid;
         nlsName_ = nlsName;
         // A null description is stored as the empty string, so getDescription never returns null.
         nlsDesc_ = nlsDesc == null ? "" : nlsDesc;
      }
      /**
       * Describes the product itself with no separate provider; its name and description stand in
       * for the provider's.
       */
      public Provider(TopologyBasedProduct prod) { this(prod, NO_PROVIDER_ID, prod.getName(), prod.getDescription()); }
      public static final String NO_PROVIDER_ID = "";

      public final TopologyBasedProduct product_;
      public final String providerID_;
      public final String nlsName_;
      public final String nlsDesc_;
      private boolean requiresConfig_;

      public final String toDebug() {

         return
            new StringBuffer(100)
               .append(Provider.class.getName())
               .append('@').append(super.hashCode())
               .append("[Product(").append(product_.getTag())
               .append(',').append(product_.getName())
               .append("], provID=").append(providerID_)
               .append(", name=").append(nlsName_)
               .append(", desce=").append(nlsDesc_)
               .append(", config?=").append(requiresConfig_)
               .append(']').toString();
      } // toDebug

      /**
       * Providers sort by their display name, the same text toString shows.
       */
      public final String getSortString() { return nlsName_; }

      @Override public final String toString() { return nlsName_; }

      public final String getDescription() { return nlsDesc_; }

      /**
       * Should this provider be "surfaced" to the user via producing an
       * appropriate UI representation?
       *
       * @return true to surface, else false to represent product as is.
       */
      public final boolean requiresConfiguration() { return requiresConfig_; }

      /**
       * @return the current configuration requirement; the flag is left unchanged
       */
      public final boolean setRequiresConfiguration() {
         return requiresConfig_;
      } // set..

   } // Provider

   public static class ProviderList extends ARuHomogenousList {

      /**
       * The list is restricted to Provider elements, which is why getProvider can cast without
       * checking.
       */
      public ProviderList() { super(Provider.class); }

      public final Provider getProvider(int index) { return (Provider) get(index); }

   } // ProviderList

   //
   // --------------------------------------------------------------------------------
   //


   public ProviderList providersForViewCreation(Adapter ad, PBasedModel pb);
   // --------------------------------------------------------------------------------

} // ITopologyMultipleProviders

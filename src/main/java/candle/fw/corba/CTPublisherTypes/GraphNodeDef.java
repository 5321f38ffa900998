package candle.fw.corba.CTPublisherTypes;

import java.util.Hashtable;

//=============================================================================================
/**
 * 
 *         struct        GraphNodeDef
 *         {    
 *                 any                                                 id;`
 *                 string                                        type;
 *                 any                                                 data;
 *         };
 *
 */
public final class GraphNodeDef implements org.omg.CORBA.portable.IDLEntity
{        
        /**
         * Serialized form is tied to this value together with the three public fields; the
         * per-thread maps are transient and never serialized.
         */
        private static final long serialVersionUID = 1L;
        
        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        public org.omg.CORBA.Any                        id;
        /**
         * May be null when built with the three-argument constructor; toString, equals and
         * hashCode all accept a null here.
         */
        public String                                                type;
        public org.omg.CORBA.Any                        data;

        //-----------------------------------------------------
        //
        //-----------------------------------------------------        
        public GraphNodeDef () 
        {
                // Only type gets a default; id and data stay null until set, and
                // GraphNodeDefHelper.write passes them to write_any as they are.
                type = "";
        } // ctor

        //-----------------------------------------------------
        //
        //-----------------------------------------------------        
        public GraphNodeDef (
                org.omg.CORBA.Any         _id,
                String                            _type,
                org.omg.CORBA.Any         _data
                ) 
        {
                id = _id;
                type = _type;
                data = _data;
        } // ctor

        //-----------------------------------------------------
        //
        //-----------------------------------------------------        
        private transient Hashtable<Thread,Object>        _printMap 
                         = null;
        
        /**
         * Returns "...}" when the same thread is already printing this object, so a node that
         * reaches itself through id or data prints once instead of recursing forever.
         */
        public String toString()
        {
                StringBuffer buf = new StringBuffer("struct candle.fw.corba.CTPublisherTypes.GraphNodeDef {");
                
                // Is the map instantiated?  If not we need
                // a thread safe instantiation.  Once the map is
                // instantiated we no longer need to worry about
                // instantiation.
                Thread current = Thread.currentThread();
                boolean wasNull = false;
                // The map is created lazily under the object lock; the second null test stops two
                // threads that both saw null from each creating a map and dropping the other's
                // entry.
                if ( _printMap == null )
                {
                        synchronized ( this )
                        {
                                if ( _printMap == null )
                                {
                                        // A thread that created the map knows it holds no entry
                                        // for itself, so it skips the lookup below.
                                        wasNull = true;  // Were the first ones to set it
                                        _printMap = new Hashtable<Thread,Object>();
                                }
                        } // sync
                } // if

                // If this was null then we know that this can't be in the
                // map ... so we'll skip the search - which allows us
                // to minimize lock contention in _printMap after the 
                // first use.
                if ( wasNull == false )
                {
                        // Keyed by thread, so a concurrent toString on another thread never sees
                        // this thread's marker and prints fully.
                        Object currentObj = _printMap.get(current);
                        if ( currentObj != null )
                        {
                                buf.append("...}");
                                return buf.toString();
                        } // if
                } // fi

                // Record this one
                _printMap.put(current,this);
                
                buf.append("\n");
                buf.append("org.omg.CORBA.Any id=");
                buf.append(id);
                buf.append(",\n");
                buf.append("java.lang.String type=");
                // A non-null type is quoted, so an empty type shows as "" and a null type shows as
                // null without quotes.
                buf.append((type!=null) ? '\"'+type+'\"' : null);
                buf.append(",\n");
                buf.append("org.omg.CORBA.Any data=");
                buf.append(data);
                buf.append("\n");
                
                // Are we done with this one?
                _printMap.remove(current);
                
                buf.append("}");
                return buf.toString();
        } // toString 

        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        private transient Hashtable<Thread,Object> _cmpMap
                         = null;
        /**
         * The per-thread entry holds the object being compared against, so a nested compare of
         * this object returns true only for that same object; this stops cycles through id or
         * data.
         */
        public boolean equals ( Object other )
        {
                if ( this == other )   // identity
                {
                        return true;
                } // if

                // Null is checked before the map is touched, so equals(null) never allocates the
                // map.
                if ( other == null )
                {
                        return false;
                } // if

                boolean r = false;
                Thread current = Thread.currentThread();
                boolean wasNull = false;
                if ( _cmpMap == null )
                {                
                        synchronized ( this )
                        {
                                if ( _cmpMap == null )
                                {
                                        wasNull = true;  // Were the first ones to set it
                                        _cmpMap = new Hashtable<Thread,Object>();
                                } // fi
                        } // sync
                } // fi

                // Avoid the cost of looking in the map if
                // it is not in yet.  If we fail we will avoid
                // checking again below
                if ( wasNull == false )
                {
                        Object currentObj = _cmpMap.get(current);
                        if ( currentObj != null )
                        {
                                // Re-entry on the same thread means a cycle; it counts as equal
                                // only when it reaches the very object the outer compare started
                                // with.
                                return ( other == currentObj );
                        } // if
                } // fi

                // Compare the states
                if ( other instanceof GraphNodeDef )
                {
                        // Record it so we do not recurse forever
                        _cmpMap.put(current,other);

                        GraphNodeDef that = (GraphNodeDef)other;
                        r = true;
                        // Each field matches when both are null or both are non-null and equal;
                        // the chain stops at the first mismatch.
                        if (r ) { r =  ((this.id == that.id) || (this.id!= null && that.id != null && this.id.equals(that.id)) ); }
                        if (r ) { r =  ((this.type == that.type) || (this.type!= null && that.type != null && this.type.equals(that.type)) ); }
                        if (r ) { r =  ((this.data == that.data) || (this.data!= null && that.data != null && this.data.equals(that.data)) ); }
                        
                        // Don't keep records around
                        _cmpMap.remove(current);
                } // if
                // Anything that is not a GraphNodeDef falls through with r still false.
                return r;
        } // equals
        
        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        private transient Hashtable<Thread,GraphNodeDef>        _hshMap = null;
        /**
         * A re-entrant call on the same thread returns 0, which keeps cyclic structures finite,
         * but the hash then depends on where the cycle is entered.
         */
        public int hashCode()
        {
                // The map must be instantiated in a 
                // thread safe manner.  Once it is
                // instantiated we don't have to worry
                // about lack of thread safe behavior.
                Thread current = Thread.currentThread();
                boolean wasNull = false;
                if ( _hshMap == null )
                {
                        synchronized ( this )
                        {
                                // Do it again since there is now a possibility 
                                // that someone else snuck in and wrote it
                                // while we were waiting on the lock
                                if ( _hshMap == null )
                                {
                                        // Will write it - no need to check the map
                                        // since we had to check this in order to get
                                        // into the synchronized section
                                        wasNull = true;
                                        _hshMap = new Hashtable<Thread,GraphNodeDef>();
                                } // fi
                        } // sync
                } // fi

                // Avoid the cost of looking in the map if
                // it is not in yet.  If we fail we will avoid
                // checking again below
                if ( wasNull == false )
                {
                        GraphNodeDef currentObj = _hshMap.get(current);
                        if ( currentObj != null )
                        {
                                // Anything will be ok
                                return 0;
                        } // if
                } // fi

                // Record this one
                _hshMap.put(current,this);

                // Calculate HashCode
                int hash = -1501439920;
                // Null fields are skipped instead of adding 0, so {null,"a",null} and {x,"a",null}
                // differ only by id's contribution.
                if ( id != null )
                {
                        hash = (31*hash) + id.hashCode();
                } // if
                if ( type != null )
                {
                        hash = (31*hash) + type.hashCode();
                } // if
                if ( data != null )
                {
                        hash = (31*hash) + data.hashCode();
                } // if

                // Don't allow memory leak
                _hshMap.remove(current);
                // Overflow wraps silently under int arithmetic; only consistency with equals
                // matters here.
                return hash;
        } // hashCode
                
} // GraphNodeDef

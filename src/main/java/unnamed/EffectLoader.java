/*
 * Loads one effect record from the resource /text/EffectCollection/<id>. The record holds eight
 * shorts and an int, kept in a nine-slot array, then two UTF strings. All three items are appended
 * in that order to effectList.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class EffectLoader // an effect collection loader class
{
    public int effectData[];
    public Vector effectList; // loads list of effects
    
    public static EffectLoader create()
    {
        return new EffectLoader();
    }
    
    public EffectLoader()
    {
        effectList = new Vector();
    }
    
    public final Vector loadEffects(int id)
    {
        try
        {
            DataInputStream stream = new DataInputStream(BattleCanvas.openResource(getClass(), new StringBuffer().append("/text/EffectCollection/").append(id).toString()));
            effectData = new int[9];
            // Stops one short of the end so slot 8 can hold the int; shorts are sign-extended, so
            // 0xFFFF is stored as -1.
            for (int i = 0; i < effectData.length - 1; i++) 
            {
                effectData[i] = stream.readShort();
            }
            effectData[8] = stream.readInt();
            // effectList is never cleared, so a second call appends three more elements after the
            // first three. On a failure, null is returned, but anything already appended stays in
            // the list.
            effectList.addElement(effectData); // loads effect data at position 0
            effectList.addElement(stream.readUTF());
            effectList.addElement(stream.readUTF());
            stream.close();
            return effectList;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
        
    }
}

/*
 * Holds 480 Mvt records, each a from, to and tile triple, all created at zero by the constructor.
 */
package fr.ixrotor.dvalot.shisena;

public class MoveGroup {
    public Mvt[] Grp = new Mvt[480];
    MoveGroup(){
        for (int i=0; i < 480; i++){
            Grp[i]= new Mvt();
        }
    }
    public class Mvt { // The movement description
        int from =0;
        int to=0;
        int tile =0;
        Mvt(){ from = 0; to = 0; tile = 0; }
    }
}

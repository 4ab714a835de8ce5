/*
 * Shared constants: bond-order codes passed to the model, hybridisation codes that select bind
 * geometry in Scriptor, and three coordinate values.
 */
package daltevex.chemtools.visualizer;

public interface Terms {


    double Lx = 15;
    double Ly = 15;
    double Lz = -40;

    int     SINGLE_BIND  = 1;
    int     DOUBLE_BIND  = 2;
    int     TRIPPLE_BIND = 4;
    //Bind types for direction...
    int  S	  = 0;
    int  S2	= 1;
    int  SP  = 2;
    int  SP2	= 3;
    int  SP2PI 	= 4;
    int  SP3	= 5;
    int  SP2PI2 = 6;
    int  OCT  = 7;
}

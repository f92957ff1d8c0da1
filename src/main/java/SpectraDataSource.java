/**
 * SpectraDataSource is the basic interface for sending and receiving spectral
 * data.
 */


public interface SpectraDataSource {

   /**
    * Returns one spectrum; setSpectraData sends several under one user name.
    */
   public SpectraData getSpectraData();

   public void setSpectraData(String user, SpectraData[] sda);

   public void setResults(String results);

   public SpectraData getIRF();

   public void storeIRF();

}

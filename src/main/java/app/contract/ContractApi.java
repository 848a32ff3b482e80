package app.contract;

import com.obbevel.mygold.withdraw.GongmaoInfoModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Declares a single parameterless call that fetches the contract list.
 */
public interface ContractApi {

    @GET("/gongmao/contract/getList")
    Call<GongmaoInfoModel> fetchContractList();
}
